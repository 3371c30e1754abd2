package com.valtenor.saic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valtenor.activity.mine.MyHeadIconAndNickNameSettingActivity;
import com.valtenor.activity.mine.MyNickNameModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static com.valtenor.saic.activity.PeerCircleFeedTest.openCircle;
import static com.valtenor.saic.activity.PeerCircleFeedTest.rowText;
import static com.valtenor.saic.activity.PeerCircleFeedTest.tap;
import static com.valtenor.saic.activity.PeerCrcleDetailTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own side of the circle: the list of one's posts, one's avatar, and the nickname a comment can carry. */
@RunWith(RobolectricTestRunner.class)
public class MyCircleTest {

    private TestBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void myPostsListOnlyMine() throws Exception {
        MyPublishInformationActivity mine = Robolectric.buildActivity(MyPublishInformationActivity.class).setup().get();
        TestBackend.waitFor(() -> !mine.dataList.isEmpty(), 5000);
        assertEquals(1, mine.dataList.size());
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        assertTrue(rowText(list, 0).contains("今天食堂的红烧肉不错"));
    }

    /** the view showing the text, below the root */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newAvatarIsUploaded() throws Exception {
        MyHeadIconAndNickNameSettingActivity settings = Robolectric.buildActivity(MyHeadIconAndNickNameSettingActivity.class).setup().get();
        settings.findViewById(R.id.set_user_head).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.select_from_album)).performClick();
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Store.User me = backend.server.store().userById("1");
        TestBackend.waitFor(() -> !me.get("avatar_url").isEmpty()
                && me.get("avatar_url").equals(WeaverApplication.mPref.getString("userHeadpic", "")), 5000);
        assertEquals(me.get("avatar_url"), WeaverApplication.mPref.getString("userHeadpic", ""));
        assertTrue(backend.server.store().media(me.get("avatar_url").replaceAll(".*=", "")).bytes.length > 0);
    }

    @Test
    public void commentUnderANewNickname() throws Exception {
        backend.server.store().userById("1").data.addProperty("nick_name", ""); // no circle nickname yet
        PeerCrcleDetailActivity detail = openPost(openCircle(backend), 2);
        tap(detail.findViewById(R.id.comment));
        View input = detail.findViewById(R.id.layout_commit);
        TestBackend.waitFor(() -> input.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_use_nicheng).getVisibility());

        // no nickname yet: ticking "use nickname" asks for one first
        detail.findViewById(R.id.iv_use_nicheng).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyNickNameModifyActivity.class.getName(), ask.getComponent().getClassName());
        MyNickNameModifyActivity nick = Robolectric.buildActivity(MyNickNameModifyActivity.class, ask).setup().get();
        ((EditText) nick.findViewById(R.id.et_nicheng)).setText("小张");
        nick.findViewById(R.id.sure_ncik_name).performClick();
        TestBackend.waitFor(() -> nick.isFinishing(), 5000);
        assertEquals("小张", backend.server.store().userById("1").get("nick_name"));
        assertEquals("小张", WeaverApplication.mPref.getString("userNickName", ""));
        shadowOf(detail).receiveResult(ask, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        ((EditText) detail.findViewById(R.id.et_comment)).setText("我也来");
        tap(detail.findViewById(R.id.tv_commit));
        TextView comments = detail.findViewById(R.id.tv_comment);
        TestBackend.waitFor(() -> "3".contentEquals(comments.getText()), 5000);
        JsonObject comment = backend.server.store().find("moments", "id", "1").getAsJsonArray("comments").get(2).getAsJsonObject();
        assertEquals("1", comment.get("use_nickname").getAsString());
    }
}
