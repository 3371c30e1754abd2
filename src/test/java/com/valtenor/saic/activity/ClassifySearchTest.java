package com.valtenor.saic.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.valtenor.fragment.discover.PeerCircleFragment;
import com.valtenor.saic.fragment.search.SearshAllFunctionsFragment;
import com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament;
import com.valtenor.saic.fragment.search.SearshPeerCrcleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static com.valtenor.saic.activity.PeerCircleFeedTest.openCircle;
import static com.valtenor.saic.activity.PeerCircleFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover page's search: news, functions and circle posts for one search word. */
@RunWith(RobolectricTestRunner.class)
public class ClassifySearchTest {

    private TestBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    private static <T extends Fragment> T tab(ClassifySearchActivity search, Class<T> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** the texts a tab shows, laid out on a phone-sized screen */
    private static String shown(Fragment tab) {
        android.view.View v = tab.getView();
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return texts(v);
    }

    private static void search(ClassifySearchActivity search, String word) {
        EditText input = search.findViewById(R.id.et_search_topic);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchNewsFunctionsAndPosts() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
        PeerCircleFragment circle = openCircle(backend);
        circle.getParentFragment().getView().findViewById(R.id.ll_search_collapsed).performClick();
        Intent open = shadowOf(circle.getActivity()).getNextStartedActivity();
        ClassifySearchActivity search = Robolectric.buildActivity(ClassifySearchActivity.class, open).setup().get();

        search(search, "新");
        SearshPeerCrcleFragment posts = tab(search, SearshPeerCrcleFragment.class);
        // the post of the topic "新人报到"
        TestBackend.waitFor(() -> shown(posts).contains("欢迎大家使用同事圈"), 5000);
        assertTrue(shown(posts).contains("欢迎大家使用同事圈"));
        SearshDiscoverRecommendFrament news = tab(search, SearshDiscoverRecommendFrament.class);
        // the news tab builds its sections a moment after the answer
        TestBackend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shown(news).contains("新办公楼启用");
        }, 5000);
        assertTrue(shown(news), shown(news).contains("新办公楼启用"));
        SearshAllFunctionsFragment apps = tab(search, SearshAllFunctionsFragment.class);
        assertTrue(shown(apps).contains("找不到任何与“新”匹配的全部功能"));

        search(search, "申请");
        TestBackend.waitFor(() -> shown(apps).contains("发起申请"), 5000);
        String found = shown(apps);
        assertTrue(found, found.contains("流程中心") && found.contains("我的申请") && found.contains("发起申请"));
        assertEquals("申请", search.getSearchContent());
        // no post holds the new word: the posts of the last one are gone
        TestBackend.waitFor(() -> shown(posts).contains("找不到任何与“申请”匹配的的信息"), 5000);
        assertTrue(shown(posts).contains("找不到任何与“申请”匹配的的信息"));
        assertTrue(shown(posts), !shown(posts).contains("欢迎大家使用同事圈"));
    }
}
