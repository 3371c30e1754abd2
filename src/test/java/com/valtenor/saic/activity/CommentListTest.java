package com.valtenor.saic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static com.valtenor.saic.activity.PeerCircleFeedTest.openCircle;
import static com.valtenor.saic.activity.PeerCircleFeedTest.rowText;
import static com.valtenor.saic.activity.PeerCircleFeedTest.tap;
import static com.valtenor.saic.activity.PeerCrcleDetailTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's comment thread, opened from its detail screen: reply to, like and report another's comment, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    private TestBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    private JsonArray comments() {
        return backend.server.store().find("moments", "id", "1").getAsJsonArray("comments");
    }

    private static View row(RecyclerView list, int position, int id) {
        rowText(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void replyLikeReportAndDelete() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
        PeerCrcleDetailActivity detail = openPost(openCircle(backend), 2);
        tap(detail.findViewById(R.id.commet_buttom));
        Intent open = shadowOf(detail).getNextStartedActivity();
        CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        RecyclerView list = thread.findViewById(R.id.rl_comment_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        // oldest first: zhangsan's own comment, then lisi's
        assertTrue(rowText(list, 0).contains("收到"));
        assertEquals("删除", ((TextView) row(list, 0, R.id.hf_del)).getText().toString());
        assertTrue(rowText(list, 1).contains("大家好"));

        // a reply to lisi's comment shows in its thread
        tap(row(list, 1, R.id.hf_del));
        View input = thread.findViewById(R.id.layout_commit);
        TestBackend.waitFor(() -> input.getVisibility() == View.VISIBLE, 5000);
        ((EditText) thread.findViewById(R.id.et_comment)).setText("你好");
        tap(thread.findViewById(R.id.tv_commit));
        TestBackend.waitFor(() -> ((RecyclerView) row(list, 1, R.id.rv_reply_list)).getAdapter().getItemCount() == 1, 5000);
        JsonObject reply = comments().get(2).getAsJsonObject();
        assertEquals("你好", reply.get("content").getAsString());
        assertEquals("2", reply.get("pid").getAsString());
        assertEquals("2", reply.get("reply_uid").getAsString());

        // a like on lisi's comment
        tap(row(list, 1, R.id.item_iv_dianzan));
        TestBackend.waitFor(() -> "1".contentEquals(((TextView) row(list, 1, R.id.item_tv_dianzan)).getText()), 5000);
        assertEquals("1", comments().get(1).getAsJsonObject().getAsJsonArray("likes").get(0).getAsString());

        // a report on it, with a reason picked from the list
        tap(row(list, 1, R.id.tv_report));
        RecyclerView reasons = thread.findViewById(R.id.rl_reportList);
        rowText(reasons, 1);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(thread.findViewById(R.id.tv_confirm_operate));
        TestBackend.waitFor(() -> comments().get(1).getAsJsonObject().has("reports"), 5000);
        assertEquals("言语不当", comments().get(1).getAsJsonObject().getAsJsonArray("reports")
                .get(0).getAsJsonObject().get("content").getAsString());

        // zhangsan deletes his own comment
        tap(row(list, 0, R.id.hf_del));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.layout_del_dialog).getVisibility());
        tap(thread.findViewById(R.id.tv_sure_del_pl));
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertTrue(rowText(list, 0).contains("大家好"));
        assertEquals(2, comments().size());
    }

    @Test
    public void commentAfterLikeIsTopLevel() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
        PeerCrcleDetailActivity detail = openPost(openCircle(backend), 2);
        tap(detail.findViewById(R.id.commet_buttom));
        Intent open = shadowOf(detail).getNextStartedActivity();
        CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        RecyclerView list = thread.findViewById(R.id.rl_comment_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);

        // a like on lisi's comment, then a new comment from the comment bar
        tap(row(list, 1, R.id.item_iv_dianzan));
        TestBackend.waitFor(() -> "1".contentEquals(((TextView) row(list, 1, R.id.item_tv_dianzan)).getText()), 5000);
        tap(thread.findViewById(R.id.comment));
        View input = thread.findViewById(R.id.layout_commit);
        TestBackend.waitFor(() -> input.getVisibility() == View.VISIBLE, 5000);
        ((EditText) thread.findViewById(R.id.et_comment)).setText("新评论");
        tap(thread.findViewById(R.id.tv_commit));
        TestBackend.waitFor(() -> comments().size() == 3, 5000);
        JsonObject comment = comments().get(2).getAsJsonObject();
        assertEquals("新评论", comment.get("content").getAsString());
        assertEquals("0", comment.get("pid").getAsString());
    }
}
