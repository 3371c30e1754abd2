package com.valtenor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valtenor.saic.activity.CustomMyCommonFeaturesActivity;
import com.zalmevel.platform.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.PortalTabTest;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workbench tab after login: its function groups, the common-function grid and its editing, the workflow pages. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchFragmentTest {

    private TestBackend backend;
    private MainActivity main;
    private View workbench;

    @Before
    public void openWorkbench() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
        main = Robolectric.buildActivity(MainActivity.class, backend.next).setup().get();
        LinearLayout bar = main.findViewById(R.id.main_tab_bar);
        TestBackend.waitFor(() -> bar.getChildCount() > 0, 10000);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("工作台".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_text)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkbenchFragment && f.isVisible()) {
                workbench = f.getView();
            }
        }
        assertNotNull(workbench);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** lays the list out and returns the texts of the views with the id, in order */
    private static List<String> texts(View root, int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        collect(root, id, out, null);
        return out;
    }

    private static View find(View root, int id, String text) {
        List<View> hit = new ArrayList<>();
        texts(root, R.id.tv_function_name);
        collect(root, id, new ArrayList<>(), hit);
        for (View v : hit) {
            if (text.equals(((TextView) ((ViewGroup) v.getParent()).findViewById(R.id.tv_function_name)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, int id, List<String> texts, List<View> views) {
        if (v.getId() == id) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
            if (views != null) {
                views.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts, views);
            }
        }
    }

    /** the view stands whole in the window */

    /** the title on the header bar at the tab's top, in the tabs' header text colour; the 编辑 row on screen with its
     *  label */
    @Test
    public void theTitleStandsOnTheHeaderBarAndTheEditRowShowsItsLabel() throws Exception {
        View header = workbench.findViewById(R.id.head_layout_app);
        View edit = workbench.findViewById(R.id.ll_custom_common_functions);
        assertTrue(TestBackend.waitFor(() -> Tabs.onScreen(header) && Tabs.onScreen(edit), 5000));
        int[] top = new int[2];
        int[] at = new int[2];
        workbench.getLocationInWindow(top);
        header.getLocationInWindow(at);
        assertEquals(top[1], at[1]);
        assertEquals(Arrays.asList("工作台"), Tabs.texts(header));
        // readable on the bar the theme colours: the header text colour of the tabs (the theme gives none: white)
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) header).getChildAt(0)).getCurrentTextColor());
        assertEquals(Arrays.asList("编辑"), Tabs.texts(edit));
    }

    @Test
    public void showsTheGroupsAndSavesAnEditedCommonFunctionGrid() throws Exception {
        RecyclerView groups = workbench.findViewById(R.id.recycler_view);
        RecyclerView common = workbench.findViewById(R.id.rv_commonFunctionsList);
        // the groups with functions (the empty one is left out), and the default common functions
        TestBackend.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3, 10000);
        assertEquals(Arrays.asList("流程中心", "考勤"), texts(groups, R.id.tv_item_module_text));
        TestBackend.waitFor(() -> common.getAdapter().getItemCount() == 2, 10000);
        assertEquals(Arrays.asList("我的申请", "发起申请"), texts(common, R.id.tv_function_name));

        workbench.findViewById(R.id.ll_custom_common_functions).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomMyCommonFeaturesActivity.class.getName(), edit.getComponent().getClassName());
        CustomMyCommonFeaturesActivity editor = Robolectric.buildActivity(CustomMyCommonFeaturesActivity.class, edit).setup().get();
        find(editor.findViewById(R.id.recycler_view), R.id.btn, "已办任务").performClick();
        editor.findViewById(R.id.tv_complete_update).performClick();
        assertTrue(TestBackend.waitFor(editor::isFinishing, 10000));

        JsonObject desktop = backend.server.store().find("desktops", "user_id", "1");
        assertEquals("[\"我的申请\",\"发起申请\",\"已办任务\"]", desktop.get("titles").toString());
        // the saved grid comes back to the workbench
        TestBackend.waitFor(() -> common.getAdapter().getItemCount() == 3, 10000);
        assertEquals(Arrays.asList("我的申请", "发起申请", "已办任务"), texts(common, R.id.tv_function_name));
    }

    @Test
    public void aWorkflowFunctionOpensItsPageOnTheServer() throws Exception {
        RecyclerView groups = workbench.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3, 10000);
        find(groups, R.id.layout_function, "我的待办").performClick();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = backend.address.replace("/emp", "") + "/spa/workflow/static4mobile/index.html#/center/doing?moduleid=1";
        assertEquals(url, page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = TestBackend.waitFor(() -> findWebView(web.getWindow().getDecorView()), 5000);
        assertNotNull(webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(url));
        // the page lists the user's to-dos (the one waiting for zhangsan)
        String html = PortalTabTest.fetch(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastAdditionalHttpHeaders());
        assertTrue(html, html.contains("采购申请-王五") && !html.contains("请假申请-张三"));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
