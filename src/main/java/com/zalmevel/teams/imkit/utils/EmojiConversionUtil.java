/*
 * Loads an emoji table from a raw JSON resource, keeps a map from emoji code to drawable name plus
 * picker pages of ChatEmoji, and replaces emoji codes in text with scaled image spans. init posts
 * a background parse, and until that parse has run, emojiMap can be empty or partial, so codes may
 * be left as plain text. The singleton lives in a holder class. getInstance synchronizes on the
 * same lock as the parse, so it waits while a parse is running. Each page holds pageSize entries,
 * padded with blank emojis, followed by a delete entry.
 */
package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.model.ChatEmoji;
import com.zalmevel.teams.imlib.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiConversionUtil {

    public static final String TAG = EmojiConversionUtil.class.getSimpleName();
    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();
    public HashMap<String, String> emojiMap = new HashMap<String, String>();

    /**
     * Starts at 32 and is overwritten in the constructor with 16dp in pixels. addFace uses it as
     * the width and height of its image.
     */
    private static int faceDimen = 32;
    private boolean hasInit;
    /**
     * Number of emoji slots per picker page, not counting the trailing delete entry.
     */
    private int pageSize = 20;
    private List<ChatEmoji> emojis = new ArrayList<>();
    private final Object lock = new Object();

    private static class SingletonHolder {
        private static EmojiConversionUtil sInstance = new EmojiConversionUtil();
    }

    private EmojiConversionUtil() {
        faceDimen = DensityUtils.dp2px(16);

    }

    public static void init(final Context context) {
        // hasInit is set only at the end of ParseData. Calls made before a parse finishes each
        // post a task, which parses only if no earlier task has finished.
        if (SingletonHolder.sInstance.hasInit) {
            return;
        }

        TaskExecutor.postTask(new Runnable() {
            @Override
            public void run() {
                // Holding the lock for the whole parse makes getInstance callers on other threads
                // wait until it ends.
                synchronized (SingletonHolder.sInstance.lock) {
                    if (!SingletonHolder.sInstance.hasInit) {
                        SingletonHolder.sInstance.getFileText(context);
                    }
                }
            }
        });
    }

    public static EmojiConversionUtil getInstance() {
        synchronized (SingletonHolder.sInstance.lock) {
            return SingletonHolder.sInstance;
        }
    }

    /**
     * The pattern matches a colon, one letter, then the shortest run up to the next colon, so in
     * ":smile: hi" the key is ":smile:". dp is converted to pixels and used for both sides of each
     * image. On an exception, any spans set so far are kept.
     */
    public SpannableString getExpressionString(Context context, String str, int dp) {
        SpannableString spannableString = new SpannableString(str);
        Pattern sinaPatten = Pattern.compile(":[a-z](.*?):", Pattern.CASE_INSENSITIVE);
        try {
            int height = DensityUtils.dp2px(dp);
            dealExpression(context, spannableString, sinaPatten, 0, height);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * Returns null for empty text. Otherwise the whole text is covered by one image span, scaled
     * to a faceDimen square.
     */
    public SpannableString addFace(Context context, int imgId, String spannableString) {
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), imgId);
        bitmap = Bitmap.createScaledBitmap(bitmap, faceDimen, faceDimen, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannable = new SpannableString(spannableString);
        spannable.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Spans the first match at or after start whose key maps to an existing drawable named "et_"
     * plus the mapped value. It then recurses from the end of that match and stops the loop. Each
     * recursion starts a new matcher from index 0 and skips matches before start. For "a :x: b
     * :y:", the first call spans 2–5 and the recursion with start 5 spans ":y:".
     */
    public void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, int height) {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();

            if (matcher.start() < start) {
                continue;
            }
            String expression = emojiMap.get(key);
            if (TextUtils.isEmpty(expression)) {
                continue;
            }

            int resId = context.getResources().getIdentifier("et_" + expression, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }

            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
            bitmap = Bitmap.createScaledBitmap(bitmap, height, height, true);
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Recurses only while text remains after the span just set.
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end, height);
            }
            break;
        }
    }

    public void getFileText(Context context) {
        List<ChatEmoji> emojiInfos = getEmojiFile(context);
        ParseData(emojiInfos, context);
    }

    /**
     * Joins the resource's lines without separators, then expects a JSON object whose "array"
     * field Gson maps to ChatEmoji. Any failure returns null, which ParseData ignores without
     * setting hasInit, so a later init tries again.
     */
    private List<ChatEmoji> getEmojiFile(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.et_emoji);
        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            bufReader.close();

            JSONObject emojiObject = new JSONObject(builder.toString());
            JSONArray array = emojiObject.getJSONArray("array");
            return GsonUtil.getObjects(NBSJSONArrayInstrumentation.toString(array), ChatEmoji.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips the extension from each pic, so "smile.png" becomes "smile", and maps the emoji name
     * to it. A pic with no dot makes substring throw, and the catch ends the loop with the entries
     * read so far.
     */
    private void ParseData(List<ChatEmoji> emojiInfos, Context context) {
        if (emojiInfos == null) {
            return;
        }
        try {
            for (ChatEmoji motion : emojiInfos) {
                String pic = motion.getPic().substring(0, motion.getPic().lastIndexOf("."));
                // The map entry is added even when no drawable is found; only the picker list
                // requires a resource id.
                emojiMap.put(motion.getName(), pic);

                int id = context.getResources().getIdentifier(pic, "drawable", context.getPackageName());
                if (id == 0) {
                    continue;
                }

                ChatEmoji ChatEmoji = new ChatEmoji();
                ChatEmoji.setId(id);
                ChatEmoji.setPic(motion.getPic());
                ChatEmoji.setName(motion.getName());
                emojis.add(ChatEmoji);
            }

            // Pages are rounded up, with at least one. 45 emojis gives 3 pages, 40 gives 2 and
            // 0 gives 1 page.
            int pageCount = Math.max(1, (int) Math.ceil(emojis.size() / (double) pageSize));
            for (int i = 0; i < pageCount; i++) {
                emojiLists.add(getData(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even after a caught exception, so the parse is not retried.
        hasInit = true;
    }

    /**
     * Returns the slice for one page, padded with blank entries to pageSize. A delete entry whose
     * id is the delete drawable then follows. With 45 emojis, page 2 takes indices 40–44, adds 15
     * blanks and then the delete entry, for 21 items.
     */
    private List<ChatEmoji> getData(int page) {
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }

        List<ChatEmoji> list = new ArrayList<>();
        list.addAll(emojis.subList(startIndex, endIndex));
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                list.add(new ChatEmoji());
            }
        }

        if (list.size() == pageSize) {
            ChatEmoji ChatEmoji = new ChatEmoji();
            ChatEmoji.setId(R.drawable.et_icon_emoji_delete);
            list.add(ChatEmoji);
        }

        return list;
    }
}
