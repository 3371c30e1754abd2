package com.valtenor.saic.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valtenor.fragment.discover.DiscoverFragment;
import com.valtenor.fragment.discover.PeerCircleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle feed on the discover tab (paged by its last post), its hot topics, a topic's posts and the list of all topics. */
@RunWith(RobolectricTestRunner.class)
public class PeerCircleFeedTest {

    private TestBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** logs in, opens the discover tab of the main screen and returns the circle page once its feed shows */
    static PeerCircleFragment openCircle(TestBackend backend) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, backend.next).setup().get();
        LinearLayout bar = main.findViewById(R.id.main_tab_bar);
        TestBackend.waitFor(() -> bar.getChildCount() > 0, 5000);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("发现".contentEquals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_text)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        PeerCircleFragment circle = TestBackend.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscoverFragment) {
                    for (Fragment g : f.getChildFragmentManager().getFragments()) {
                        if (g instanceof PeerCircleFragment && !((PeerCircleFragment) g).dataList.isEmpty()) {
                            return (PeerCircleFragment) g;
                        }
                    }
                }
            }
            return null;
        }, 10000);
        assertNotNull("the circle page shows its feed", circle);
        TestBackend.waitFor(() -> ((ViewGroup) circle.getView().findViewById(R.id.llpoeerCrcleTag)).getChildCount() > 0, 5000);
        return circle;
    }

    /** the text of the views in a list row, laid out on a phone-sized screen */
    static String rowText(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : texts(holder.itemView);
    }

    /** a tap as a user makes it: the circle's screens drop a second tap within a second */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(1001);
        v.performClick();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void feedHotTopicsAndTopicPages() throws Exception {
        PeerCircleFragment circle = openCircle(backend);
        RecyclerView list = circle.getView().findViewById(R.id.rvPeersCrcleList);
        // newest first, below the header (position 0) with the topic tags
        assertTrue(rowText(list, 1).contains("今天食堂的红烧肉不错"));
        String row = rowText(list, 2);
        assertTrue(row.contains("欢迎大家使用同事圈") && row.contains("新人报到"));

        // the hot topics (the hottest first), then "more"
        ViewGroup tags = circle.getView().findViewById(R.id.llpoeerCrcleTag);
        assertEquals(3, tags.getChildCount());
        assertEquals("新人报到", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("美食分享", ((TextView) tags.getChildAt(1)).getText().toString());

        // a topic opens its page with the topic's posts and card
        tags.getChildAt(0).performClick();
        Intent topic = shadowOf(circle.getActivity()).getNextStartedActivity();
        assertEquals(PeersCrcleCategoryActivity.class.getName(), topic.getComponent().getClassName());
        PeersCrcleCategoryActivity category = Robolectric.buildActivity(PeersCrcleCategoryActivity.class, topic).setup().get();
        TestBackend.waitFor(() -> category.dataList.size() == 1, 5000);
        assertEquals("新人报到", ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals("简介：新同事在这里打个招呼", ((TextView) category.findViewById(R.id.tv_introduction)).getText().toString());
        assertEquals("1", ((TextView) category.findViewById(R.id.tv_hot_post)).getText().toString());

        // "more" lists every topic by group; picking one opens its page
        tags.getChildAt(2).performClick();
        Intent more = shadowOf(circle.getActivity()).getNextStartedActivity();
        MoreTopicActivity topics = Robolectric.buildActivity(MoreTopicActivity.class, more).setup().get();
        RecyclerView groups = topics.findViewById(R.id.rv_topic_broadHeadingList);
        TestBackend.waitFor(() -> groups.getAdapter().getItemCount() == 2, 5000);
        assertEquals("公司", rowText(groups, 0).trim());
        RecyclerView.ViewHolder second = groups.findViewHolderForAdapterPosition(1);
        tap(second.itemView.findViewById(R.id.ll_topic_broadheading_layout));
        RecyclerView inGroup = topics.findViewById(R.id.rv_topic_categoryList);
        assertEquals(2, inGroup.getAdapter().getItemCount());
        assertEquals(true, rowText(inGroup, 1).contains("美食分享"));
        tap(inGroup.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item_topic));
        Intent food = shadowOf(topics).getNextStartedActivity();
        assertEquals("美食分享", food.getStringExtra("transmit_bundle_key_01"));
        assertEquals(3, food.getIntExtra("transmit_bundle_key_02", 0));
    }

    @Test
    public void pagesByTheLastPostUntilAShortPage() throws Exception {
        synchronized (backend.server.store()) {
            for (int id = 3; id <= 13; id++) {
                JsonObject post = new JsonObject();
                post.addProperty("id", String.valueOf(id));
                post.addProperty("user_id", "2");
                post.addProperty("content", "第" + id + "条");
                post.add("images", new JsonArray());
                post.addProperty("time", "2026-12-15 13:00:00");
                post.add("likes", new JsonArray());
                post.add("comments", new JsonArray());
                backend.server.store().list("moments").add(post);
            }
        }
        PeerCircleFragment circle = openCircle(backend);
        assertEquals(10, circle.dataList.size());
        SmartRefreshLayout more = circle.getView().findViewById(R.id.refreshlayout);
        // the next page starts below the last post shown (id 4); three posts are left, so the list ends there
        assertTrue(more.autoLoadMore());
        TestBackend.waitFor(() -> circle.dataList.size() == 13, 5000);
        assertEquals(1, circle.dataList.get(12).getId());
        assertFalse(more.autoLoadMore());
    }
}
