package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.imlib.module.IMSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Conversation list: engine sessions become list items with the right chat target, and a
 * stored row gives back the same item.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationItemMapperTest {

    private static IMSession session(int type, String cid, String uid, String groupId) {
        IMSession s = new IMSession();
        s.setSession_type(type);
        s.setFrom_cid(cid);
        s.setFrom_uid(uid);
        s.setGroup_id(groupId);
        s.setName("name");
        s.setUnread_count(3);
        s.setUpdate_tm(1700000000L);
        return s;
    }

    @org.junit.Before
    public void setUp() {
        com.zalmevel.teams.imlib.SharedPreferencesUtil.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void sessionTypesMapToTargets() {
        List<ConversationItem> items = new ConversationItemMapper().transformImSessionList(Arrays.asList(
                session(1, "10", "20", null),
                session(1, "10000", "10000", null),
                session(2, null, null, "g1"),
                session(9, "10", "20", null),
                session(1, "0", "20", null)));
        // Unknown types and the "0" peer are left out.
        assertEquals(3, items.size());
        assertEquals(ConversationType.PRIVATE, items.get(0).chatTarget.getConversationType());
        assertEquals("20", items.get(0).chatTarget.getrUid());
        assertEquals(ConversationType.HELPER, items.get(1).chatTarget.getConversationType());
        assertEquals(ConversationType.GROUP, items.get(2).chatTarget.getConversationType());
        assertEquals("g1", items.get(2).chatTarget.getGroupId());
        // Engine seconds become milliseconds.
        assertEquals(1700000000000L, items.get(0).updateTime);
    }

    @Test
    public void storedRowKeepsDraftAndReadState() {
        ConversationItemMapper mapper = new ConversationItemMapper();
        ConversationItem item = mapper.transformImSession(session(2, null, null, "g1"));
        item.draft = "draft text";
        item.latestMsgReadStatus = Boolean.TRUE;
        SessionEntity entity = mapper.transformConversationItem(item);
        assertEquals(1, entity.lastMsgReadStatus);
        ConversationItem back = mapper.transformSessionEntity(entity);
        assertEquals("draft text", back.draft);
        assertTrue(back.latestMsgReadStatus);
        assertEquals(item.chatTarget, back.chatTarget);

        entity.lastMsgReadStatus = -1;
        assertNull(mapper.transformSessionEntity(entity).latestMsgReadStatus);
    }
}
