package weaver.fw.com;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A theme tab of nav_func 2 (a portal): the main screen shows the server's page of that portal. */
@RunWith(RobolectricTestRunner.class)
public class PortalTabTest {

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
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

    @Test
    public void showsThePortalPage() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            ArrayList<Menu> navlist = new ArrayList<>();
            Menu tab = new Menu();
            tab.id = "2";
            tab.nav_func = "门户";
            tab.nav_func_set1 = "7";
            navlist.add(tab);
            ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            View root = main.getWindow().getDecorView();
            assertTrue(TestBackend.waitFor(() -> webView(root) != null
                    && shadowOf(webView(root)).getLastLoadedUrl() != null, 10000));
            assertEquals(WeaverApplication.application.getServerAddress() + "/api/portal/client/view?portal_id=7",
                    shadowOf(webView(root)).getLastLoadedUrl());
        } finally {
            b.stop();
        }
    }
}
