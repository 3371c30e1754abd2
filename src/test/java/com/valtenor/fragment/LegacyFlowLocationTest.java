package com.valtenor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenor.activity.FlowActivity;
import com.valtenor.activity.MainFlowActivity;
import com.valtenor.activity.RongIMLocationActivity;
import com.valtenor.bean.FlowListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy workflow form's opinion with a location (set-up as LegacyFlowJobsTest: the list is the main screen's tab). */
@RunWith(RobolectricTestRunner.class)
public class LegacyFlowLocationTest {

    /** opens the first to-do's form as a row click does (the host starts the form tab with the extras it hands it) */
    private static FlowActivity openForm(TestBackend b) throws Exception {
        MainActivity main = Tabs.open(b);
        FlowFragment flows = Tabs.select(main, "待办事宜", FlowFragment.class);
        ListView list = flows.getView().findViewById(R.id.list_view);
        flows.getView().findViewById(R.id.search_image).performClick();
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && list.getAdapter().getItem(1) instanceof FlowListItem ? "" : null, 30000);
        list.performItemClick(null, 1, 0);
        Intent row = shadowOf(main).getNextStartedActivity();
        while (!row.getComponent().getClassName().equals(MainFlowActivity.class.getName())) {
            row = shadowOf(main).getNextStartedActivity();
        }
        MainFlowActivity host = Robolectric.buildActivity(MainFlowActivity.class, row).setup().get();
        Intent tab = new Intent(host, FlowActivity.class);
        for (String extra : new String[]{"url", "title", "moduleid", "scopeid", "detailid", "belongtouserid", "f_weaver_belongto_usertype"}) {
            tab.putExtra(extra, row.getStringExtra(extra));
        }
        return Robolectric.buildActivity(FlowActivity.class, tab).setup().get();
    }

    @Test
    public void opinionLocationIsShownAndHandedToThePage() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            FlowActivity form = openForm(b);
            java.lang.reflect.Field field = FlowActivity.class.getDeclaredField("webView");
            field.setAccessible(true);
            WebView web = (WebView) field.get(form);

            // the page (its script cannot run here) offers submit and asks for a location with the opinion
            shadowOf(web).getWebViewClient().onPageFinished(web, form.getIntent().getStringExtra("url"));
            FlowActivity.WebViweFinishDo page = (FlowActivity.WebViweFinishDo) shadowOf(web).getJavascriptInterface("showhtml");
            page.getOperation("{\"operations\":[{\"name\":\"提交\",\"type\":\"0\",\"callback\":\"doSubmit()\"}]}");
            page.getLocateStatus("1");
            TestBackend.idle(200);

            MainFlowActivity.feed_back_btn.performClick();
            View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TextView label = window.findViewById(R.id.blog_write_blog_tv_location);
            assertEquals(form.getString(R.string.insert_location), label.getText().toString());

            // the location row opens the picker; it answers as the picker's setResult does
            window.findViewById(R.id.location_layout).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(RongIMLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("address", "人民广场").putExtra("latitude", 31.23).putExtra("longitude", 121.47));
            assertEquals("人民广场", label.getText().toString());

            // submit hands the location to the page, then the opinion and the operation (the form's calls are recorded)
            List<String> loaded = new ArrayList<>();
            field.set(form, new com.valtenor.view.widget.TouchyWebView(form) {
                @Override
                public void loadUrl(String url) {
                    loaded.add(url);
                }
            });
            ((EditText) window.findViewById(R.id.sign_content)).setText("同意");
            window.findViewById(R.id.first).performClick();
            TestBackend.waitFor(() -> loaded.isEmpty() || !loaded.get(loaded.size() - 1).contains("workFlowBegin") ? null : "", 10000);
            assertTrue(loaded.toString(), loaded.get(0).matches("javascript:window\\.showhtml\\.getRemarkLocation\\(window\\.getRemarkLocation\\('\\d+,121\\.47,31\\.23,人民广场'\\)\\);"));
            assertEquals("javascript:window.showhtml.workFlowBegin(window.doSubmit());", loaded.get(loaded.size() - 1));
        } finally {
            b.stop();
        }
    }

    @Test
    public void pageAskingForALocationWithoutAFixIsAnsweredWhenTheFormIsLeft() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            FlowActivity form = openForm(b);
            WebView web = LegacyFlowJobsTest.webOf(form);

            // the page's script asks the form's mobileInterface bridge for the location (on the web view's bridge thread); no fix comes
            Object bridge = shadowOf(web).getJavascriptInterface("mobileInterface");
            java.lang.reflect.Method getLocation = bridge.getClass().getDeclaredMethod("getLocation");
            getLocation.setAccessible(true);
            Thread call = new Thread(() -> {
                try {
                    getLocation.invoke(bridge);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            call.setDaemon(true);
            call.start();
            TestBackend.idle(500);
            assertTrue(call.isAlive());

            // the user leaves the form (Back finishes it): the call returns
            form.finish();
            assertTrue(TestBackend.waitFor(() -> !call.isAlive(), 5000));
        } finally {
            b.stop();
        }
    }
}
