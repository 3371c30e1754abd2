package com.zalmevel.platform.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talrilia.imkit.RongContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The chat store of the signed-in user: messages kept with their conversation, found again by
 * their id, deleted by an operation message; groups kept as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseManagerTest {

    @MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISPERSISTED)
    static class Text extends MessageContent {
        @Override
        public byte[] encode() {
            return "{\"content\":\"hi\"}".getBytes();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    @Before
    public void openStore() {
        RongContext.init(RuntimeEnvironment.getApplication());
        RongContext.getInstance().sharedPreferences.edit().putString("current_msg_userId", "me|d1").commit();
        // the per-user folder the store lives in (RongIM makes it at login)
        String server = weaver.fw.com.WeaverApplication.application.getServerAddressNoEmp();
        String ipPath = com.zalmevel.platform.util.ActivityUtil.getEnglishOrNomberForString(server).replace("https", "").replace("http", "");
        File dir = new File(RongContext.getInstance().getFilesDir(), RongIM_DBHelper.appkey + (ipPath.isEmpty() ? "" : "/" + ipPath) + "/me|d1");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        RongIM_DBHelper.resetMessageDB();
        RongIM_DBHelper helper = RongIM_DBHelper.getRongIM_DBHelper();
        helper.createRCT_MESSAGE_ID();
        helper.createRCT_CONVERSATION();
        helper.createRCT_GROUP();
        helper.createRCT_MESSAGE();
    }

    @After
    public void closeStore() {
        RongIM_DBHelper.resetMessageDB();
    }

    private static Message message(String targetId, String uid) {
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, new Text());
        message.setUId(uid);
        message.setSenderUserId(targetId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(1000L);
        return message;
    }

    @Test
    public void storedMessageOpensItsConversationAndIsFoundByItsId() {
        MessageDatabaseManager store = MessageDatabaseManager.getInstance();
        int id = store.MessageOperate(message("li|d1", "m1"), "1");
        assertTrue(id > 0);
        assertTrue(store.searchConversationByTargetId("li|d1"));
        assertEquals(1, store.getMessageIdfromMessageIdTab("li|d1", "m1", null, Message.MessageDirection.RECEIVE).size());
        assertEquals(0, store.getMessageIdfromMessageIdTab("li|d1", "m1", null, Message.MessageDirection.SEND).size());
        Map<String, String> row = RongIM_DBHelper.getRongIM_DBHelper()
                .queryBySql("SELECT clazz_name, content FROM RCT_MESSAGE WHERE id = ?", new String[]{String.valueOf(id)}).get(0);
        assertEquals("RC:TxtMsg", row.get("clazz_name"));
        assertEquals("{\"content\":\"hi\"}", row.get("content"));
    }

    @Test
    public void operationMessageDeletesOnlyItsMessage() {
        MessageDatabaseManager store = MessageDatabaseManager.getInstance();
        store.MessageOperate(message("li|d1", "m1"), "1");
        store.MessageOperate(message("li|d1", "m2"), "1");
        assertTrue(store.deleteMessageByOperationMessage("li|d1", "m1"));
        assertFalse(store.deleteMessageByOperationMessage("li|d1", "m1"));
        assertFalse(store.deleteMessageByOperationMessage("wang|d1", "m2"));
        assertEquals(1, store.getMessageIdfromMessageIdTab("li|d1", "m2", null, null).size());
    }

    @Test
    public void groupFromServerIsKeptAndItsMembersChange() throws Exception {
        MessageDatabaseManager store = MessageDatabaseManager.getInstance();
        store.saveDiscussion("g1", new JSONObject("{\"groupId\":\"g1\",\"groupName\":\"Team\",\"createUser\":\"me|d1\",\"members\":[\"me|d1\",\"li|d1\"]}"));
        store.addGroupMember("g1", Arrays.asList("wang|d1", "li|d1"));
        store.deleteGroupMember("g1", "LI|d1");
        Discussion group = store.getLocalDiscussion("g1");
        assertEquals("Team", group.getName());
        assertEquals(Arrays.asList("me|d1", "wang|d1"), group.getMemberIdList());
        assertEquals("me,wang", store.getDiscussionMember("g1"));
        assertEquals("Team", store.getConversationTitle("g1", Conversation.ConversationType.DISCUSSION));
        store.setGroupAndConversationTitle("Team 2", "g1");
        assertEquals("Team 2", store.getConversationTitleLocal("g1"));
    }
}
