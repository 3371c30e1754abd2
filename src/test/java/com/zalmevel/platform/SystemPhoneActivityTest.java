package com.zalmevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talrilia.voice.MeetingHelper;
import com.zalmevel.platform.bean.ChatDetail;
import com.zalmevel.platform.adapter.SystemPhoneDetailCalllistAdapter;
import com.zalmevel.platform.bean.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Call log (SystemPhoneActivity): a voice call the call screen reported (MeetingHelper.reportCallDetail) is listed
 * with the other party; its detail (SystemPhoneDetailActivity) lists the call.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPhoneActivityTest {

    @Test
    public void reportedCallIsListedAndItsDetailOpens() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // zhangsan called lisi: a one-to-one (1) voice (1) call of 42 s
            MeetingHelper.reportCallDetail(null, "ch-1", 1, 1, 1, "1", 1700000000000L, 42,
                    Arrays.asList("2", "1"), "1", 1, Arrays.asList("2", "1"));
            TestBackend.waitFor(() -> b.server.store().list("video_calls").size() > 0, 5000);

            SystemPhoneActivity screen = Robolectric.buildActivity(SystemPhoneActivity.class,
                    new Intent(WeaverApplication.application, SystemPhoneActivity.class)).setup().get();
            ListView calls = (ListView) screen.findViewById(R.id.lsv_call_list);
            assertNotNull(TestBackend.waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() > 0 ? calls : null, 10000));
            assertEquals(1, calls.getAdapter().getCount());
            ChatInfo chat = (ChatInfo) calls.getAdapter().getItem(0);
            assertEquals("2", chat.getChat_target_id());
            assertEquals(1, chat.getLast_call_type());

            calls.getChildAt(0).findViewById(R.id.iv_systemphone_info).performClick();
            Intent detail = TestBackend.waitFor(() -> shadowOf(screen).getNextStartedActivity(), 10000);
            assertEquals(SystemPhoneDetailActivity.class.getName(), detail.getComponent().getClassName());
            ChatDetail chatDetail = (ChatDetail) detail.getSerializableExtra("chatDetail");
            assertEquals(1, chatDetail.getCalllist().size());
            assertEquals(42, chatDetail.getCalllist().get(0).getCall_duration());
        } finally {
            b.stop();
        }
    }

    @Test
    public void callOfAnHourAndAMinuteIsShownAsOneHourOneMinute() {
        SystemPhoneDetailCalllistAdapter adapter = new SystemPhoneDetailCalllistAdapter(WeaverApplication.application, new ArrayList<>());
        String expected = "1" + LanguageUtil.getText(WeaverApplication.application, "hour")
                + "1" + LanguageUtil.getText(WeaverApplication.application, "minute")
                + String.format(LanguageUtil.getText(WeaverApplication.application, "number_second"), 0);
        assertEquals(expected, adapter.getDuration(3660));
    }
}
