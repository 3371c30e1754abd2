package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

public class TeamsImChatJobTest extends TeamsImJobs {

    /** The IM login from the settings opens the conversation list; in the chat opened from the list
     *  the received text shows (the chat is marked read without an error) and a typed text reaches the other user.
     *  The chat opens at its newest text, at the bottom above the input bar, in a compact row (the avatar beside the
     *  bubble); scrolling up loads the older page once, in order, and stops. */
    @Test
    public void chatReceivesAndSendsText() throws Exception {
        withoutClientNullPointer(this::chat);
    }

    private void chat() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        // the start ids of the history pages the chat asks the IM host for
        List<String> pages = new CopyOnWriteArrayList<>();
        server.on("/im/imApi/engine/SyncMultiSingleMsg", c -> {
            pages.add(c.json.getAsJsonArray("args").get(2).getAsString());
            return BackendServer.Reply.json(JsonParser.parseString(
                    http(HOST + "imApi/engine/SyncMultiSingleMsg", new String(c.body, StandardCharsets.UTF_8))));
        });
        String lisi = otherUser("lisi", "ls123456", "2");
        List<String> older = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            older.add(String.format("第%02d条", i));
            sendAs(lisi, "2", "1", older.get(i - 1));
        }
        sendAs(lisi, "2", "1", "你好张三");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "你好张三"), 15000);
        assertNotNull(row);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        Intent chatIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chatIntent.getComponent().getClassName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chatIntent).setup().get();
        assertNotNull("the chat shows no received text", waitFor(() -> find(chat.getWindow().getDecorView(), "你好张三"), 15000));
        RecyclerView messages = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list);
        View newest = find(messages, "你好张三");
        Rect shown = inList(messages, newest);
        assertTrue("the newest text is not in the bottom row, on screen", messages.findContainingItemView(newest)
                == bottomRow(messages) && shown.top >= 0 && shown.bottom <= messages.getHeight());
        // the input bar sits under the list, at the bottom of the screen
        View input = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_keyboard), screen = chat.findViewById(android.R.id.content);
        int[] listAt = new int[2], inputAt = new int[2], screenAt = new int[2];
        messages.getLocationInWindow(listAt);
        input.getLocationInWindow(inputAt);
        screen.getLocationInWindow(screenAt);
        assertTrue("the input bar is not under the messages, at the bottom", inputAt[1] >= listAt[1] + messages.getHeight()
                && inputAt[1] + input.getHeight() == screenAt[1] + screen.getHeight());
        // a received text's row is compact: the row of the text before it shows whole above it, and the sender's avatar
        // sits beside the bubble, to its left
        View newestRow = messages.findContainingItemView(newest), before = find(messages, older.get(older.size() - 1));
        View beforeRow = before == null ? null : messages.findContainingItemView(before);
        assertTrue("the newest text's row and the one before it are not both whole on screen", beforeRow != null
                && beforeRow.getTop() >= 0 && beforeRow.getBottom() <= newestRow.getTop() && newestRow.getBottom() <= messages.getHeight());
        Rect face = inList(messages, newestRow.findViewById(com.zalmevel.teams.imkit.R.id.et_avatar));
        Rect bubble = inList(messages, newestRow.findViewById(com.zalmevel.teams.imkit.R.id.et_tv_layout));
        assertTrue("the sender's avatar is not beside the bubble, to its left", face.right <= bubble.left
                && face.top < bubble.bottom && bubble.top < face.bottom);

        // the user drags the list down to the oldest text and on: the rows from the bottom up hold the texts newest
        // first, each once, and the older page is asked for once
        List<String> texts = new ArrayList<>(older);
        texts.add("你好张三");
        Collections.reverse(texts);
        TreeMap<Integer, String> rows = new TreeMap<>();
        Runnable look = () -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                for (String text : texts) {
                    if (find(messages.getChildAt(i), text) != null) {
                        rows.put(messages.getChildAdapterPosition(messages.getChildAt(i)), text);
                    }
                }
            }
        };
        // the rows are read at each step of the scroll, as they pass
        messages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                look.run();
            }
        });
        assertNotNull("scrolling up loads no older text", waitFor(() -> {
            look.run();
            if (rows.containsValue(older.get(0))) {
                return rows;
            }
            drag(chat, messages);
            return null;
        }, 30000));
        for (int i = 0; i < 3; i++) {
            drag(chat, messages);
            look.run();
        }
        waitFor(() -> pages.size() > 2 ? pages : null, 2000);
        assertEquals(texts, new ArrayList<>(rows.values()));
        pages.removeIf(String.valueOf(Long.MAX_VALUE)::equals);
        assertEquals("the older page is not asked for once: " + pages, 1, pages.size());

        ((EditText) chat.findViewById(com.zalmevel.teams.imkit.R.id.et_input)).setText("你好李四");
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_send).performClick();
        JsonObject got = waitFor(() -> {
            try {
                for (com.google.gson.JsonElement e : poll("2")) {
                    JsonObject push = e.getAsJsonObject();
                    if (push.get("imcbtype").getAsInt() == 1102 && push.toString().contains("你好李四")) {
                        return push;
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000);
        assertNotNull("lisi got no message", got);
        assertEquals("1", got.getAsJsonObject("datas").get("from_uid").getAsString());
        assertNotNull(find(chat.getWindow().getDecorView(), "你好李四"));
    }

    /** where a view of the list's rows lies in the list */
    private static Rect inList(RecyclerView messages, View view) {
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        messages.offsetDescendantRectToMyCoords(view, at);
        return at;
    }

    /** the lowest row of the list on screen */
    private static View bottomRow(RecyclerView messages) {
        View bottom = null;
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (bottom == null || messages.getChildAt(i).getBottom() > bottom.getBottom()) {
                bottom = messages.getChildAt(i);
            }
        }
        return bottom;
    }

    /** the user drags the chat's list down by most of its height, to see the texts above */
    private static void drag(ConversationActivity chat, RecyclerView messages) {
        int[] at = new int[2];
        messages.getLocationInWindow(at);
        float x = at[0] + messages.getWidth() / 2f, y = at[1] + messages.getHeight() * 0.1f;
        View decor = chat.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x,
                    y + i * messages.getHeight() / 10f, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 180, MotionEvent.ACTION_UP, x, y + messages.getHeight() * 0.8f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
