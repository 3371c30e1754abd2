package com.yuntongxun.ecsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECLiveSearchMembersConditionBuilder;
import com.yuntongxun.ecsdk.core.db.DatabaseSession;
import com.yuntongxun.ecsdk.core.livevalidation.LiveChatRoomMemberInfoChecker;
import com.yuntongxun.ecsdk.core.livevalidation.LiveNotifyChecker;
import com.yuntongxun.ecsdk.core.livevalidation.LiveSearchMembersChecker;
import com.yuntongxun.ecsdk.core.livevalidation.ParamChecker;
import com.yuntongxun.ecsdk.core.meeting.MeetingInfo;
import com.yuntongxun.ecsdk.core.meeting.MeetingStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveValidationAndMeetingStorageTest {

    private static int code(ParamChecker<?> checker) {
        try {
            checker.validate();
            fail("validate always reports through ECErrorException");
            return -1;
        } catch (ECErrorException e) {
            return e.getError().errorCode;
        }
    }

    @Test
    public void checkersReport170012ForMissingFieldsElseZero() {
        ECLiveSearchMembersConditionBuilder search = new ECLiveSearchMembersConditionBuilder();
        search.roomId = "r1";
        assertEquals(170012, code(new LiveSearchMembersChecker(search)));
        search.userId = "u1";
        assertEquals(0, code(new LiveSearchMembersChecker(search)));

        assertEquals(170012, code(new LiveNotifyChecker(null)));
        ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper();
        notify.notifyExt = "{}";
        assertEquals(0, code(new LiveNotifyChecker(notify)));

        ECLiveChatRoomMemberInfoBuilder info = new ECLiveChatRoomMemberInfoBuilder();
        info.nickName = "n";
        assertEquals(170012, code(new LiveChatRoomMemberInfoChecker(info)));
    }

    private static MeetingInfo meeting(String no, String unlisten, int type) {
        MeetingInfo mi = new MeetingInfo();
        mi.meetingNo = no;
        mi.meetingNoUnlisten = unlisten;
        mi.type = type;
        mi.reserved2 = "";
        return mi;
    }

    @Test
    public void meetingsAreStoredFoundAndBatchesAreAllOrNothing() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String sql : new MeetingStorage.MeetingTableSchema().getCreateStatements()) {
            db.execSQL(sql);
        }
        MeetingStorage storage = new MeetingStorage(new DatabaseSession(db));

        assertEquals(-1, storage.insertMeeting(meeting("", "x", 1)));
        assertTrue(storage.insertMeeting(meeting("m1", "u1", 1)) > 0);
        assertEquals("m1", storage.findMeetingNo("u1"));
        assertNull(storage.findMeetingNo("u1' OR '1'='1"));

        assertTrue(storage.insertMeetings(Arrays.asList(meeting("m2", "u2", 2), meeting("m3", "u3", 2))));
        assertEquals(2, storage.countByType(2));
        // a duplicate meetingNo fails the batch and none of its rows stay
        assertFalse(storage.insertMeetings(Arrays.asList(meeting("m4", "u4", 3), meeting("m1", "u5", 3))));
        assertEquals(0, storage.countByType(3));
        assertFalse(storage.insertMeetings(Collections.<MeetingInfo>emptyList()));
    }
}
