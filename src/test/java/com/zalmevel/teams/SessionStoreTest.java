package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.RevokedMessageEntity;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.db.SessionEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The session store keeps drafts, and revoked messages can be re-edited only for a
 * while.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    private IMDatabase db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db = Room.inMemoryDatabaseBuilder(context, IMDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void draftUpdateKeepsReplyTargetWhenNoneGiven() {
        SessionDao dao = db.sessionDao();
        SessionEntity e = new SessionEntity();
        e.id = "private_1_2";
        e.cid = "1";
        e.uid = "2";
        e.sessionType = 1;
        dao.insertSessions(Collections.singletonList(e));

        dao.updateDraftByCidUid("1", "2", 1, 100L, "first", "{\"id\":\"m1\"}");
        dao.updateDraftByCidUid("1", "2", 1, 200L, "second", null);

        SessionEntity loaded = dao.loadSessionByCidUid("1", "2");
        assertEquals("second", loaded.draft);
        assertEquals("{\"id\":\"m1\"}", loaded.draftReplyTarget);
        assertEquals(200L, loaded.updateTime);
    }

    @Test
    public void revokedMessagesOutsideTheWindowAreNotReturned() {
        RevokedMessageEntity old = new RevokedMessageEntity();
        old.messageId = "old";
        old.groupId = "g";
        old.time = 1000L;
        RevokedMessageEntity recent = new RevokedMessageEntity();
        recent.messageId = "recent";
        recent.groupId = "g";
        recent.time = 5000L;
        db.revokedMsgDao().insertRevokedMsg(old);
        db.revokedMsgDao().insertRevokedMsg(recent);

        assertEquals(1, db.revokedMsgDao().loadRevokedMsgByGroupId("g", 2000L).size());
        db.revokedMsgDao().deleteOutdatedRevokedMsgs(2000L);
        assertEquals(1, db.revokedMsgDao().loadRevokedMsgByGroupId("g", 0L).size());
        assertEquals("recent", db.revokedMsgDao().loadRevokedMsgByGroupId("g", 0L).get(0).messageId);
    }
}
