package com.zalmevel.platform.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * Second IM login (EtMessageFragment): the logged-in user's IM ticket from /api/im/gettoken, then the teams client
 * logs in on the hosts of the app's server and the conversation list replaces the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class EtMessageFragmentTest {

    @Test
    public void loginWithTheAppSessionShowsTheConversationList() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // one plain tab: the theme's work-centre tab draws with Fresco, which has no native pipeline here
            ArrayList<Menu> navlist = new ArrayList<>();
            Menu tab = new Menu();
            tab.id = "3";
            tab.nav_func = "News";
            tab.nav_func_set1 = b.address + "/news";
            navlist.add(tab);
            ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            EtMessageFragment fragment = EtMessageFragment.newInstance();
            main.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_layout, fragment).commitNow();
            fragment.doLogin();

            View form = fragment.getView().findViewById(R.id.login_layout);
            assertTrue(TestBackend.waitFor(() -> form.getVisibility() == View.GONE, 20000));
            assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("ETfragmentTag"));
            String root = WeaverApplication.application.getServerAddressNoEmp() + "/";
            assertEquals(root + "im/", SharedPreferencesUtil.getImHost());
            assertEquals(root + "res/", SharedPreferencesUtil.getSocketResourceHost());
        } finally {
            // the main screen's message service connected meanwhile: it ends here, before its server
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}
