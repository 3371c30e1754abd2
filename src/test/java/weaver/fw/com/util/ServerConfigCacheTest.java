package weaver.fw.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.WeaverApplication;

/**
 * The server config the client caches (getinit as the web pages hand it on): contact settings,
 * and the pinned conversations, which stay from the cache when an answer lacks them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinnedConversationsComeBackFromTheCache() throws Exception {
        JSONObject first = new JSONObject("{\"errcode\":\"0\","
                + "\"top_info\":{\"errcode\":\"0\",\"version\":\"3\",\"toplist\":[\"u1\"]}}");
        WeaverUtil.cacheServerConfigDataFromH5(context, first);
        assertNotNull(WeaverApplication.top_info);
        assertEquals("3", WeaverApplication.top_info.getString("version"));

        WeaverUtil.cacheServerConfigDataFromH5(context, new JSONObject("{\"errcode\":\"0\"}"));
        assertNotNull(WeaverApplication.top_info);
        assertEquals("u1", WeaverApplication.top_info.getJSONArray("toplist").getString(0));
    }

    @Test
    public void contactSettingsAreOnUnlessTurnedOff() throws Exception {
        JSONObject res = new JSONObject("{\"errcode\":\"0\","
                + "\"hrm_info\":{\"errcode\":\"0\",\"hrm_setting\":{\"enable_org\":\"0\",\"enable_my_branch\":\"1\"}},"
                + "\"sync_info\":{\"sync_url\":\"/sync\"}}");
        WeaverUtil.cacheServerConfigDataFromH5(context, res);

        assertFalse(WeaverApplication.config.enable_org);
        assertTrue(WeaverApplication.config.enable_my_group);
        assertTrue(WeaverApplication.config.enable_my_branch);
        // Contacts sync stays off unless the server switches it on.
        assertFalse(WeaverApplication.config.enable_sync);
    }
}
