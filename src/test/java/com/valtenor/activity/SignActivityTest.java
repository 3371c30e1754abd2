package com.valtenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A colleague's sign-in records, as the work-centre contacts open them: the timeline, the advanced search, a record on the map and its details. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private TestBackend b;

    @Before
    public void logIn() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        b = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        b.stop();
    }

    /** the opener's intent: AddressDetailSignFragment's tap on a person of the "-6" list */
    private SignActivity openFor(String id, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        i.putExtra("operaterId", id);
        i.putExtra("moduleid", "17");
        i.putExtra("scopeid", "");
        i.putExtra("title", name + RuntimeEnvironment.getApplication().getString(R.string.s_sign));
        return Robolectric.buildActivity(SignActivity.class, i).setup().get();
    }

    /** shown, laid out to a size a finger can hit, with its word */
    private static void assertOnScreen(View button, String word) {
        ShadowLooper.idleMainLooper();
        assertTrue(button.isShown());
        assertTrue(button.getWidth() >= 2 && button.getHeight() >= 2);
        assertEquals(word, ((TextView) button).getText().toString());
    }

    private static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        int offset = list.getHeaderViewsCount();
        return a.getView(position + offset, null, list);
    }

    @Test
    public void showsAllOfAColleaguesSignsThenOneOnTheMapAndItsDetails() throws Exception {
        SignActivity sign = openFor("2", "李四");
        PullRefreshAndBottomLoadListView list = sign.findViewById(R.id.list_view);
        // today: no record, once loaded the timeline shows its empty row
        assertNotNull(TestBackend.waitFor(() -> !list.isRefreshing() && row(list, 0).findViewById(R.id.sign_time) == null ? list : null, 30000));

        // the timeline's 地图 shows the day on the map, whose 列表 brings the timeline back
        assertOnScreen(sign.findViewById(R.id.advanced_search), "高级搜索");
        TextView toMap = sign.findViewById(R.id.map_time_button_time);
        assertOnScreen(toMap, "地图");
        toMap.performClick();
        ViewPager pager = sign.findViewById(R.id.address_pager);
        assertNotNull(TestBackend.waitFor(pager::getAdapter, 30000));
        assertTrue(sign.findViewById(R.id.map).isShown());
        assertFalse(list.isShown());
        TextView toList = sign.findViewById(R.id.map_time_button_map);
        assertOnScreen(toList, "列表");
        toList.performClick();
        assertTrue(list.isShown());
        assertFalse(toList.isShown());

        // advanced search: all times
        sign.findViewById(R.id.advanced_search).performClick();
        Intent ask = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(MapAdvancedActivity.class.getName(), ask.getComponent().getClassName());
        MapAdvancedActivity advanced = Robolectric.buildActivity(MapAdvancedActivity.class, ask).setup().get();
        advanced.findViewById(R.id.time_all_text).performClick();
        advanced.findViewById(R.id.search).performClick();
        shadowOf(sign).receiveResult(ask, Activity.RESULT_OK, shadowOf(advanced).getResultIntent());

        TextView time = TestBackend.waitFor(() -> {
            View r = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2 ? row(list, 1) : null;
            return r == null ? null : (TextView) r.findViewById(R.id.sign_time);
        }, 30000);
        assertEquals("2026-03-02 14:30:00", time.getText().toString());
        View visit = row(list, 1);
        assertEquals("拜访客户", ((TextView) visit.findViewById(R.id.context_text)).getText().toString());
        assertEquals("客户公司前台", ((TextView) visit.findViewById(R.id.address_text)).getText().toString());
        assertEquals(View.VISIBLE, visit.findViewById(R.id.image_grid_layout).getVisibility());

        // a picture of the record opens large once its thumbnail is in
        ImageView thumb = visit.findViewById(R.id.first_image);
        String cached = com.valtenor.view.AsynImage.cache.ImageLoader.getInstance(sign).getFileCache().getSavePath(thumb.getTag().toString());
        assertNotNull(TestBackend.waitFor(() -> new File(cached).length() > 0 ? cached : null, 30000));
        thumb.performClick();
        Intent show = shadowOf(sign).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        ImageShowActivity picture = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
        ImageView big = picture.findViewById(R.id.image);
        assertNotNull(TestBackend.waitFor(big::getDrawable, 30000));

        // the record's address shows that day on the map, its place in the pager below
        visit.findViewById(R.id.address_text).performClick();
        assertNotNull(TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 ? pager : null, 30000));
        assertEquals(1, pager.getCurrentItem());
        sign.findViewById(R.id.map_bottom__text).performClick();
        Intent detail = shadowOf(sign).getNextStartedActivity();
        assertEquals(MapMarkDetailActivity.class.getName(), detail.getComponent().getClassName());
        MapMarkDetailActivity page = Robolectric.buildActivity(MapMarkDetailActivity.class, detail).setup().get();
        assertEquals("客户公司前台", ((TextView) page.findViewById(R.id.address_text)).getText().toString());
        assertEquals("2026-03-02 14:30:00", ((TextView) page.findViewById(R.id.time_text)).getText().toString());
        assertEquals("拜访客户", ((TextView) page.findViewById(R.id.content_text)).getText().toString());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.add_image_layout)).getChildCount());

        // preferences: the mode last shown (the map) is marked; choosing the timeline makes the next opening start with it
        sign.findViewById(R.id.menu_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.listview);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent prefs = shadowOf(sign).getNextStartedActivity();
        assertEquals(MapPreferencesActivity.class.getName(), prefs.getComponent().getClassName());
        MapPreferencesActivity choose = Robolectric.buildActivity(MapPreferencesActivity.class, prefs).setup().get();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.map_image).getVisibility());
        choose.findViewById(R.id.time_layout).performClick();
        choose.findViewById(R.id.sure).performClick();
        assertEquals(View.VISIBLE, openFor("2", "李四").findViewById(R.id.list_view).getVisibility());
    }
}
