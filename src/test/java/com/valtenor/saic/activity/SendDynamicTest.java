package com.valtenor.saic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valtenor.fragment.discover.PeerCircleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static com.valtenor.saic.activity.PeerCircleFeedTest.openCircle;
import static com.valtenor.saic.activity.PeerCircleFeedTest.rowText;
import static com.valtenor.saic.activity.PeerCircleFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting to the circle from the discover page: text, a picture from the gallery (previewed full-screen) and a topic. */
@RunWith(RobolectricTestRunner.class)
public class SendDynamicTest {

    private TestBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void publishWithPictureAndTopic() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
        PeerCircleFragment circle = openCircle(backend);
        circle.getParentFragment().getView().findViewById(R.id.iv_send_dynamic_confirm).performClick();
        Intent open = shadowOf(circle.getActivity()).getNextStartedActivity();
        ActivityController<SendDynamicActivity> screen = Robolectric.buildActivity(SendDynamicActivity.class, open).setup();
        SendDynamicActivity send = screen.get();
        ((EditText) send.findViewById(R.id.edtInputdynamicMessage)).setText("周末一起爬山");

        // a picture picked in the gallery
        ViewGroup pictures = send.findViewById(R.id.flSelectImage);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Intent gallery = shadowOf(send).getNextStartedActivity();
        File photo = new File(send.getCacheDir(), "hill.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setWidth(60);
        media.setHeight(40);
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        screen.pause().resume(); // back from the gallery

        // the picked picture opens full-screen; a tap closes the viewer
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(0).findViewById(R.id.simple_image_item).performClick();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
        ViewPager pages = viewer.findViewById(R.id.show_origin_pic_vp);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.show_origin_pic_dot)).getChildCount());
        pages.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());

        // a topic from the server's list
        tap(send.findViewById(R.id.rl_add_topic));
        RecyclerView groups = TestBackend.waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() ? (RecyclerView) shown.findViewById(R.id.rv_moment_topic_list) : null;
        }, 5000);
        rowText(groups, 0);
        RecyclerView inGroup = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_topic_list);
        rowText(inGroup, 0);
        inGroup.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tipic_name).performClick();
        assertEquals("#运动打卡#", ((TextView) send.findViewById(R.id.tv_topic_text)).getText().toString());

        // published with the uploaded picture; the feed shows the new post first
        tap(send.findViewById(R.id.tv_publish_dynamic));
        TestBackend.waitFor(() -> send.isFinishing(), 10000);
        assertTrue(send.isFinishing());
        JsonObject post = backend.server.store().find("moments", "id", "3");
        assertEquals("周末一起爬山", post.get("content").getAsString());
        assertEquals(2, post.get("topic_id").getAsInt());
        String picture = post.getAsJsonArray("images").get(0).getAsString();
        assertTrue(picture, picture.endsWith(",60,40"));
        TestBackend.waitFor(() -> circle.dataList.size() == 3, 5000);
        assertEquals("周末一起爬山", circle.dataList.get(0).getContent_text());
        assertEquals("运动打卡", circle.dataList.get(0).getTopic_name());
    }
}
