/*
 * Shows every emoji from AndroidEmoji.getEmojiList() in a grid and hands the tapped one back to
 * the caller. initView builds the grid with an EmojiAdapter that reads the same list by position.
 * The item listener uses the clicked position to pick the emoji, puts its resource id and code
 * into a result intent under result code 102, and finishes. The lifecycle overrides wrap the
 * superclass calls with tracing and instrumentation hooks and add no behaviour of their own.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.talrilia.imkit.model.Emoji;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.widget.RongEmojiPager;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class EmojiListActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private RongEmojiPager.OnEmojiClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the create measurement ends only after
        // initView, so layout inflation and grid setup fall inside the measured span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_list_layout);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "select_emoji"));
        GridView gridview = (GridView) findViewById(R.id.gridview);
        // The click listener and the adapter both index AndroidEmoji.getEmojiList(), so a grid
        // position maps straight to the emoji returned. If the list changed between drawing and
        // tapping, the returned emoji would be whatever now sits at that index.
        gridview.setOnItemClickListener(onItemClickListener);
        EmojiAdapter emojiAdapter = new EmojiAdapter(this);
        gridview.setAdapter(emojiAdapter);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so back and every other key keep the default handling, and leaving with
        // back sets no emoji result.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position, this);

            // Example: tapping the third cell gives position 2, so the emoji at index 2 of the
            // list is returned.
            Emoji emoji = AndroidEmoji.getEmojiList().get(position);

            Intent intent = new Intent();
            intent.putExtra("emoji", emoji.getRes());
            intent.putExtra("emojicode", emoji.getCode());
            // The caller has to check for result code 102, not RESULT_OK. The intent carries the
            // drawable resource id under "emoji" and the emoji code under "emojicode", and finish
            // follows so the result is delivered at once.
            setResult(102, intent);
            finish();

            NBSActionInstrumentation.onItemClickExit();
        }
    };

    class EmojiAdapter extends BaseAdapter {

        private Context mContext;

        public EmojiAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return AndroidEmoji.getEmojiList().size();
        }

        /**
         * Returns the drawable resource id rather than the Emoji object; getItemId just echoes the
         * position.
         */
        public Object getItem(int position) {
            return AndroidEmoji.getEmojiList().get(position).getRes();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are inflated only when the grid offers no recycled view. The image is set on
            // every call because a recycled cell still shows the emoji it held before.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(mContext);
                View view = inflater.inflate(R.layout.rc_emoji_item, null);
                convertView = view;
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.rc_emoji_item);
            imageView.setImageResource(AndroidEmoji.getEmojiList().get(position).getRes());

            return convertView;


        }
    }

}
