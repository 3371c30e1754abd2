package com.zalmevel.platform.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.zalmevel.platform.xmpp.iq.GetHistoryMessagesIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * XMPP traffic of the IM job: chat messages as XmppClient builds them, the custom IQs as the
 * server reads them and their answers as MessageService reads them, and answers reaching the
 * callback of the packet they answer.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppClientTest {

    @MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
    static class Text extends MessageContent {
        final String text;

        Text(String text) {
            this.text = text;
        }

        @Override
        public byte[] encode() {
            try {
                return new JSONObject().put("content", text).toString().getBytes("UTF-8");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }

    /** Records what a callback got. */
    static class Recorder implements OnMessageSendStatueCallBack {
        final List<String> calls = new ArrayList<>();
        Object content;

        @Override
        public void onScuccess(String id, Object content) {
            calls.add("ok:" + id);
            this.content = content;
        }

        @Override
        public void onFailed(String id, Object content) {
            calls.add("failed:" + id);
            this.content = content;
        }
    }

    @Before
    public void setDomain() {
        XmppConnection.SERVER_DOMAIN = ".im.example";
    }

    @Test
    public void chatMessageCarriesContentAndObjectName() throws Exception {
        Text content = new Text("hello & <b>");
        Message message = XmppClient.buildChatMessage(XmppClient.getUserJid("zhang|d1"), content);
        // the packet id is the content's uuid, which the sender keeps as the message's UId
        assertEquals(content.getUuid(), message.getPacketID());
        assertEquals("zhang|d1@im.example", message.getTo());
        assertEquals(Message.Type.chat, message.getType());
        JSONObject body = new JSONObject(message.getBody());
        assertEquals("RC:TxtMsg", body.getString("objectName"));
        assertEquals("hello & <b>", body.getString("content"));
        // the XML on the wire escapes the body, so it parses back to the same text
        Message parsed = (Message) PacketParserUtils.parseMessage(parser(message.toXML().toString()));
        assertEquals(message.getBody(), parsed.getBody());
        assertEquals(message.getPacketID(), parsed.getPacketID());
    }

    @Test
    public void groupMessagesGoToTheGroupService() {
        // MessageService cuts SERVER_DOMAIN off a sender to find "@group"
        String jid = XmppClient.getGroupJid("g42");
        assertEquals("g42@group.im.example", jid);
        assertTrue((jid + "/u1").replace(XmppConnection.SERVER_DOMAIN, "").contains("@group"));
    }

    @Test
    public void withoutConnectionThePacketFailsAndLeavesNoCallback() throws Exception {
        XmppClient client = XmppClient.getInstance();
        Recorder recorder = new Recorder();
        // no connection: the packet fails at once and leaves no callback waiting
        String id = client.sendPacket(new GetHistoryMessagesIQ("1", "me", "you", 0, "10"), recorder);
        assertEquals("failed:" + id, recorder.calls.get(0));

        android.os.Message answer = new android.os.Message();
        answer.what = 2;
        answer.obj = new JSONObject("{\"ok\":1}");
        Bundle data = new Bundle();
        data.putString("messageId", id);
        answer.setData(data);
        client.operationMessageCallBackList(2, answer);
        assertEquals(1, recorder.calls.size());
    }

    @Test
    public void unknownAnswersAreIgnored() {
        android.os.Message answer = new android.os.Message();
        answer.setData(new Bundle());
        XmppClient.getInstance().operationMessageCallBackList(2, answer);
        answer.getData().putString("messageId", "nobody-waits");
        XmppClient.getInstance().operationMessageCallBackList(2, answer);
        assertNull(answer.obj);
    }

    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = PacketParserUtils.newXmppParser();
        parser.setInput(new StringReader(xml));
        parser.next();
        return parser;
    }
}
