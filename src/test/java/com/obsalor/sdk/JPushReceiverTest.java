package com.obsalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final StringBuilder log = new StringBuilder();
    private String msg;
    private String extra;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Replaces the delegate that the app sets at start-up with one that records the calls. */
    private void recordDelegateCalls() {
        JpushDelegate.getSingleton().setiJpushDelegate(new JpushDelegate.IJpushDelegate() {
            @Override
            public void showErrorLog(String extras) {
                log.append(extras);
            }

            @Override
            public void putRegId(String id) {
            }

            @Override
            public void pushMessageAppKilled(Context context, String m, String e) {
                msg = m;
                extra = e;
            }
        });
    }

    @Test
    public void startUpRegistrationIsSavedWherePushRegisterReadsIt() {
        shadowOf(Looper.getMainLooper()).idle();
        String id = JpushDelegate.getSingleton().getRegistrationID(app);
        assertFalse(id.isEmpty());
        assertEquals(id, app.getSharedPreferences("pushSharePreferences", 0).getString("JPushRegistrationID", ""));
    }

    @Test
    public void customMessageForwardsTargetAndPushLinkOnly() throws Exception {
        recordDelegateCalls();
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.MESSAGE", "hello");
        intent.putExtra("cn.jpush.android.EXTRA",
                "{\"targetId\":\"u1\",\"targetType\":\"1\",\"push_link\":\"{\\\"url\\\":\\\"/x\\\"}\",\"other\":5}");
        new JPushReceiver().onReceive(app, intent);

        assertEquals("hello", msg);
        JSONObject forwarded = new JSONObject(extra);
        assertEquals("u1", forwarded.getString("targetId"));
        assertEquals("/x", forwarded.getJSONObject("push_link").getString("url"));
        assertFalse(forwarded.has("other"));
    }

    @Test
    public void malformedPushLinkForwardsNothing() {
        recordDelegateCalls();
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.MESSAGE", "hello");
        intent.putExtra("cn.jpush.android.EXTRA", "{\"targetId\":\"u1\",\"push_link\":\"not json\"}");
        new JPushReceiver().onReceive(app, intent);

        assertNull(msg);
        assertEquals("{\"targetId\":\"u1\",\"push_link\":\"not json\"}", log.toString());
    }
}
