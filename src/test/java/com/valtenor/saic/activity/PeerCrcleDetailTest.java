package com.valtenor.saic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valtenor.fragment.discover.PeerCircleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static com.valtenor.saic.activity.PeerCircleFeedTest.openCircle;
import static com.valtenor.saic.activity.PeerCircleFeedTest.rowText;
import static com.valtenor.saic.activity.PeerCircleFeedTest.tap;
import static com.valtenor.saic.activity.PeerCircleFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post opened from the circle feed: like, share, report and comment on another's post; delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class PeerCrcleDetailTest {

    private TestBackend backend;
    private PeerCircleFragment circle;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
        circle = openCircle(backend);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** taps the feed's post at the position and opens its detail screen once the post shows */
    static PeerCrcleDetailActivity openPost(PeerCircleFragment circle, int position) throws Exception {
        RecyclerView list = circle.getView().findViewById(R.id.rvPeersCrcleList);
        rowText(list, position);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_peers_crcle_layout));
        Intent open = shadowOf(circle.getActivity()).getNextStartedActivity();
        PeerCrcleDetailActivity detail = Robolectric.buildActivity(PeerCrcleDetailActivity.class, open).setup().get();
        TextView content = detail.findViewById(R.id.tv_peercrcle_content);
        TestBackend.waitFor(() -> content.getText().length() > 0, 5000);
        return detail;
    }

    /** the text of the circle's last toast (a plain text toast, such as the share's error, has no view) */
    static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.tvHint)).getText().toString();
    }

    /** a finger on the shown view: it must lie whole inside the screen, and the touch lands on whatever is there */
    static void touch(Activity screen, View view) throws InterruptedException {
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        Thread.sleep(1001); // the circle's screens drop a second tap within a second
        Tabs.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject post(String id) {
        return backend.server.store().find("moments", "id", id);
    }

    @Test
    public void likeShareReportAndCommentAnothersPost() throws Exception {
        PeerCrcleDetailActivity detail = openPost(circle, 2); // wangwu's post, which zhangsan likes
        assertEquals("欢迎大家使用同事圈", ((TextView) detail.findViewById(R.id.tv_peercrcle_content)).getText().toString());
        assertEquals("王五", ((TextView) detail.findViewById(R.id.tvPeopleName)).getText().toString());
        assertEquals("举报", ((TextView) detail.findViewById(R.id.tvReportDeletion)).getText().toString());
        // another post is recommended below it
        assertEquals("今天食堂的红烧肉不错", ((TextView) detail.findViewById(R.id.tv_recommend_peercrcle_title_one)).getText().toString());
        TextView likes = detail.findViewById(R.id.tv_dianzan);
        assertEquals("1", likes.getText().toString());
        // the bar under the post: the comment button with the count of comments, the like button with its count, 分享
        assertEquals("2 ", texts(detail.findViewById(R.id.commet_buttom)));
        assertEquals("1 ", texts(detail.findViewById(R.id.dianzan_buttom)));
        assertEquals("分享 ", texts(detail.findViewById(R.id.share_buttom)));

        // a touch on the comment count opens the post's comments
        touch(detail, detail.findViewById(R.id.tv_comment));
        Intent thread = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(1, thread.getIntExtra("transmit_bundle_key_01", 0));

        // the like is taken back
        touch(detail, likes);
        TestBackend.waitFor(() -> "0".contentEquals(likes.getText()), 5000);
        assertEquals(0, post("1").getAsJsonArray("likes").size());

        // sharing fetches a login token for the link, and the share is counted
        touch(detail, detail.findViewById(R.id.tv_share));
        View shareSheet = detail.findViewById(R.id.share_layout);
        TestBackend.waitFor(() -> shareSheet.getVisibility() == View.VISIBLE, 5000);
        tap(detail.findViewById(R.id.iv_weixin_friend));
        TestBackend.waitFor(() -> post("1").has("shares"), 5000);
        assertEquals(1, post("1").get("shares").getAsInt());

        // a report with its reason
        tap(detail.findViewById(R.id.tvReportDeletion));
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.tvContent)).setText("广告");
        report.findViewById(R.id.btnConfirm).performClick();
        TestBackend.waitFor(() -> post("1").has("reports"), 5000);
        assertEquals("广告", post("1").getAsJsonArray("reports").get(0).getAsJsonObject().get("content").getAsString());
        TestBackend.waitFor(() -> "已举报".equals(lastToast()), 2000);
        assertEquals("已举报", lastToast());

        // a comment: the input opens with the server's comment settings, and the count grows
        tap(detail.findViewById(R.id.comment));
        View input = detail.findViewById(R.id.layout_commit);
        TestBackend.waitFor(() -> input.getVisibility() == View.VISIBLE, 5000);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("欢迎 +1");
        tap(detail.findViewById(R.id.tv_commit));
        TextView comments = detail.findViewById(R.id.tv_comment);
        TestBackend.waitFor(() -> "3".contentEquals(comments.getText()), 5000);
        assertEquals(View.GONE, input.getVisibility());
        assertEquals("欢迎 +1", post("1").getAsJsonArray("comments").get(2).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void deleteOnesOwnPost() throws Exception {
        PeerCrcleDetailActivity detail = openPost(circle, 1); // zhangsan's own post
        TextView action = detail.findViewById(R.id.tvReportDeletion);
        assertEquals("删除", action.getText().toString());
        tap(action);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestBackend.waitFor(() -> detail.isFinishing(), 5000);
        assertTrue(detail.isFinishing());
        assertEquals("已删除", lastToast());
        assertNull(post("2"));
        // the feed drops the post as well
        TestBackend.waitFor(() -> circle.dataList.size() == 1, 5000);
        assertEquals(1, circle.dataList.get(0).getId());
    }
}
