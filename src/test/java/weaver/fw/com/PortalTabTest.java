package weaver.fw.com;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A theme tab of nav_func 2 (a portal): the main screen shows the server's page of that portal. */
@RunWith(RobolectricTestRunner.class)
public class PortalTabTest {

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return view.isShown() ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the page as the web view gets it: its url with the headers and cookies it sends */
    public static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Test
    public void showsThePortalPage() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            // the theme gets a portal tab (nav_func 2) for the store's portal 7
            JsonObject nav = new JsonObject();
            nav.addProperty("nav_id", "16");
            nav.addProperty("nav_func", "2");
            nav.addProperty("nav_func_set1", "7");
            nav.addProperty("nav_name", "门户");
            nav.addProperty("top_title", "门户");
            nav.addProperty("isdefault", "0");
            b.server.store().object("theme").getAsJsonArray("navlist").add(nav);
            b.login("zhangsan", "zs123456");

            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
            assertTrue(TestBackend.waitFor(() -> bar.getChildCount() > 0, 10000));
            for (int i = 0; i < bar.getChildCount(); i++) {
                if ("门户".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_text)).getText().toString())) {
                    bar.getChildAt(i).performClick();
                }
            }
            View root = main.getWindow().getDecorView();
            WebView page = TestBackend.waitFor(() -> webView(root) != null
                    && shadowOf(webView(root)).getLastLoadedUrl() != null ? webView(root) : null, 10000);
            String url = shadowOf(page).getLastLoadedUrl();
            assertEquals(b.address + "/api/portal/client/view?portal_id=7", url);
            String html = fetch(url, shadowOf(page).getLastAdditionalHttpHeaders());
            assertTrue(html, html.contains("<title>公司门户</title>") && html.contains("公司公告")
                    && html.contains("新办公楼启用"));
        } finally {
            b.stop();
        }
    }
}
