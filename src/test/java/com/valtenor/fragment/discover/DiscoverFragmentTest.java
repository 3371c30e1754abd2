package com.valtenor.fragment.discover;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.saic.activity.ClassifySearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab: one page per module of the server, the first one lists its news, and a news item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** the news titles the page shows, after laying it out */
    private static List<TextView> news(Fragment page) {
        List<TextView> out = new ArrayList<>();
        if (page == null || page.getView() == null) {
            return out;
        }
        View root = page.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        List<View> views = new ArrayList<>();
        collect(root, R.id.tv_recommend_mkgx_small_banner_title, views);
        for (View v : views) {
            out.add((TextView) v);
        }
        return out;
    }

    private static List<String> texts(List<TextView> views) {
        List<String> out = new ArrayList<>();
        for (TextView v : views) {
            out.add(v.getText().toString());
        }
        return out;
    }

    /** the view stands whole in the window */

    /** the first news title the module pages show whole in the window */
    private static TextView shownNews(DiscoverFragment d) {
        for (Fragment f : d.getChildFragmentManager().getFragments()) {
            List<View> views = new ArrayList<>();
            if (f.getView() != null) {
                collect(f.getView(), R.id.tv_recommend_mkgx_small_banner_title, views);
            }
            for (View v : views) {
                if (Tabs.onScreen(v)) {
                    return (TextView) v;
                }
            }
        }
        return null;
    }

    /** from the tab: the title on the header bar at its top with the search row on screen, labelled, opening the
     *  search; the module tabs above the pager they switch, whose first news title shows */
    @Test
    public void theHeaderBarHoldsTheTitleAndTheSearchRowAboveTheModuleTabsAndTheNews() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("lisi", "ls123456");
        try {
            MainActivity main = Tabs.open(b);
            DiscoverFragment d = Tabs.select(main, "发现", DiscoverFragment.class);
            assertNotNull(TestBackend.waitFor(() -> shownNews(d), 15000));
            View header = d.getView().findViewById(R.id.layout_toolbar_collapsed);
            View search = d.getView().findViewById(R.id.ll_search_collapsed);
            assertTrue(Tabs.onScreen(header) && Tabs.onScreen(search));
            int[] top = new int[2];
            int[] at = new int[2];
            d.getView().getLocationInWindow(top);
            header.getLocationInWindow(at);
            assertEquals(top[1], at[1]);
            assertTrue(Tabs.texts(header).contains("发现"));
            assertEquals("[搜索]", Tabs.texts(search).toString());
            Rect tabs = new Rect();
            Rect pager = new Rect();
            d.getView().findViewById(R.id.tab_discover_module).getGlobalVisibleRect(tabs);
            d.getView().findViewById(R.id.vp_discover_module).getGlobalVisibleRect(pager);
            assertTrue(tabs.height() > 0 && tabs.bottom <= pager.top);

            search.performClick();
            assertEquals(ClassifySearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            b.stop();
        }
    }

    /** a pull-down on the news while the page is scrolled up scrolls it back instead of refreshing; at the top it
     *  refreshes (the page asks the server for its adverts again) */
    @Test
    public void aPullDownScrollsTheNewsBackBeforeItRefreshes() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("lisi", "ls123456");
        try {
            synchronized (b.server.store()) { // news enough for the list to scroll
                for (int i = 0; i < 12; i++) {
                    JsonObject more = b.server.store().find("news", "billid", "102").deepCopy();
                    more.addProperty("billid", String.valueOf(110 + i));
                    more.addProperty("title", "部门通知" + i);
                    b.server.store().list("news").add(more);
                }
            }
            AtomicInteger loads = new AtomicInteger();
            b.server.on("/mobilemode/apps/shangqi/txq/ads_list.jsp", c -> {
                loads.incrementAndGet();
                return null; // answered by the stand-in's own route
            });
            MainActivity main = Tabs.open(b);
            DiscoverFragment d = Tabs.select(main, "发现", DiscoverFragment.class);
            assertNotNull(TestBackend.waitFor(() -> shownNews(d) != null && loads.get() == 1 ? loads : null, 15000));
            View news = d.getView().findViewById(R.id.vp_discover_module);
            View appBar = d.getView().findViewById(R.id.ab_head);
            View list = shownNews(d);
            while (!(list instanceof RecyclerView)) {
                list = (View) list.getParent();
            }

            // pushed up: the app bar folds and the list scrolls; pulled down: both come back
            Tabs.drag(news, -300);
            assertTrue(appBar.getTop() < 0 && list.canScrollVertically(-1));
            Tabs.drag(news, 300);
            assertTrue(appBar.getTop() == 0 && !list.canScrollVertically(-1));
            assertEquals(1, loads.get());
            Tabs.drag(news, 300);
            assertNotNull(TestBackend.waitFor(() -> loads.get() == 2 ? loads : null, 10000));
        } finally {
            b.stop();
        }
    }

    @Test
    public void showsTheModuleNewsAndOpensAnItem() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            LinearLayout bar = main.findViewById(R.id.main_tab_bar);
            TestBackend.waitFor(() -> bar.getChildCount() > 0, 10000);
            DiscoverFragment discover = null;
            for (int i = 0; i < bar.getChildCount(); i++) {
                if ("发现".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_text)).getText().toString())) {
                    bar.getChildAt(i).performClick();
                }
            }
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscoverFragment) {
                    discover = (DiscoverFragment) f;
                }
            }
            assertNotNull(discover);
            final DiscoverFragment d = discover;
            View root = d.getView();
            RecommendFrament first = TestBackend.waitFor(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 2000);
                for (Fragment f : d.getChildFragmentManager().getFragments()) {
                    if (f instanceof RecommendFrament && !news(f).isEmpty()) {
                        return (RecommendFrament) f;
                    }
                }
                return null;
            }, 15000);
            assertNotNull(first);
            assertEquals("[年度表彰大会通知, 新办公楼启用]", texts(news(first)).toString());

            View row = news(first).get(0);
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivityNew.class.getName(), page.getComponent().getClassName());
            assertEquals(b.address.replace("/emp", "") + "/mobilemode/news/101.html", page.getStringExtra("url"));
            assertEquals("年度表彰大会通知", page.getStringExtra("title"));
        } finally {
            b.stop();
        }
    }
}
