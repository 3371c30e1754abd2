package weaver.fw.com;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.zalmevel.platform.util.PushManager;

import java.util.ArrayList;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen hosts one tab per entry of the theme's cached navigation list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Menu link(String name, String url) {
        Menu menu = new Menu();
        menu.id = "3";
        menu.nav_func = name;
        menu.nav_func_set1 = url;
        return menu;
    }

    @Test
    public void hostsTheTabsOfTheNavList() throws Exception {
        WeaverApplication.application.setServerAddress("http://127.0.0.1:8999/emp");
        ArrayList<Menu> navlist = new ArrayList<>();
        navlist.add(link("News", "http://127.0.0.1:8999/emp/news"));
        navlist.add(link("Mail", "http://127.0.0.1:8999/emp/mail"));
        navlist.add(new Menu()); // an entry of no known kind gets no tab
        ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < 100 && bar.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(main.isOncreate);
        assertEquals(2, bar.getChildCount());
        assertEquals("Mail", ((TextView) bar.getChildAt(1).findViewById(R.id.tab_text)).getText().toString());

        // in the background messages go to notifications; back in front they don't
        controller.pause().stop();
        assertFalse(PushManager.getInstance().isRunningInFront);
        controller.start().resume();
        assertTrue(PushManager.getInstance().isRunningInFront);
    }

    /** the nav list may arrive before the screen is shown: the messages tab selects itself once its view exists,
     *  its header bar at the top of the window */
    @Test
    public void messagesTabLoadedBeforeTheScreenShows() throws Exception {
        WeaverApplication.application.setServerAddress("http://127.0.0.1:8999/emp");
        Menu messages = new Menu();
        messages.id = "-1";
        messages.nav_func = "Messages";
        ArrayList<Menu> navlist = new ArrayList<>();
        navlist.add(messages);
        ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        LinearLayout bar = (LinearLayout) controller.get().findViewById(R.id.main_tab_bar);
        for (int i = 0; i < 100 && bar.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, bar.getChildCount());
        controller.start().resume().visible();
        assertNotNull(controller.get().findViewById(R.id.conversationlist));
        assertEquals(android.view.View.VISIBLE, controller.get().findViewById(R.id.conversationlist).getVisibility());
        // no action bar above it: the tab's header bar is the top of the window's content
        assertNull(controller.get().getSupportActionBar());
        int[] head = new int[2];
        controller.get().findViewById(R.id.head_layout).getLocationInWindow(head);
        android.graphics.Rect content = new android.graphics.Rect();
        controller.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(content);
        assertEquals(content.top, head[1]);
    }

    /** with the nine tabs of the stand-in's theme each label stays whole on one line within its cell
     *  (text measured as on a device) */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTabLabelStaysOnOneLineInItsCell() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("lisi", "ls123456");
        try {
            MainActivity main = Tabs.open(b);
            TestBackend.idle(200);
            LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
            assertEquals(9, bar.getChildCount());
            for (int i = 0; i < bar.getChildCount(); i++) {
                View cell = bar.getChildAt(i);
                TextView label = (TextView) cell.findViewById(R.id.tab_text);
                String name = label.getText().toString();
                assertEquals(name, 1, label.getLineCount());
                assertEquals(name, name.length(), label.getLayout().getLineEnd(0));
                float room = label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight();
                assertTrue(name, label.getLayout().getLineWidth(0) <= room);
                int[] in = new int[2];
                int[] at = new int[2];
                cell.getLocationInWindow(in);
                label.getLocationInWindow(at);
                assertTrue(name, at[0] >= in[0] && at[0] + label.getWidth() <= in[0] + cell.getWidth());
                assertTrue(name, at[1] >= in[1] && at[1] + label.getHeight() <= in[1] + cell.getHeight());
            }
        } finally {
            b.stop();
        }
    }
}
