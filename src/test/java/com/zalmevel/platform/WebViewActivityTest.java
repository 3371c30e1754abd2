package com.zalmevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalmevel.platform.widget.WaterRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;

/** A web page of the app (WebViewActivity) with the watermark the server configured, drawn over the page when asked. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static WebViewActivity open(TestBackend b, boolean water) {
        Intent intent = new Intent(WeaverApplication.application, WebViewActivity.class)
                .putExtra("server", b.address).putExtra("url", b.address + "/notice.html")
                .putExtra("title", "Notice").putExtra("shouldShowWater", water);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageShowsTheServersWatermarkWhenAsked() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // the login cached the server's watermark settings
            assertNotNull(WeaverApplication.config.watermarkData);
            WebViewActivity page = open(b, true);
            View root = page.getWindow().getDecorView();
            WaterRelativeLayout water = find(root, WaterRelativeLayout.class);
            assertNotNull(water);
            assertTrue(water.isShowWaterMark);
            assertSame(WeaverApplication.config.watermarkData, water.warterMart);
            // the server's watermark line "${date}" is drawn as the day's date
            water.layout(0, 0, 400, 400);
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
            water.draw(canvas);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                    Shadows.shadowOf(canvas).getDrawnTextEvent(0).text);
            WebView web = find(water, WebView.class);
            assertEquals(b.address + "/notice.html", Shadows.shadowOf(web).getLastLoadedUrl());

            assertFalse(find(open(b, false).getWindow().getDecorView(), WaterRelativeLayout.class).isShowWaterMark);
        } finally {
            b.stop();
        }
    }
}
