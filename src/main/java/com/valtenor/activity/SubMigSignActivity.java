/*
 * Shows a text box for a sign comment together with a collapsible list of preset phrases parsed
 * from the "phrase" intent extra. initData fills phases before setPhaseData binds it, and the list
 * only has rows if that order holds. Tapping a phrase appends its value to the text on a new line
 * and puts the cursor at the end, while the title or arrow toggles the list. Confirming returns
 * the text as the "markmsg" result with RESULT_OK. The close view and the back key leave without
 * setting a result, and each exit runs the overridden finish, which hides the keyboard.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.bean.Phase;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.widget.BottomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.weaverlibrary.R;

public class SubMigSignActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    public EditText signContent;
    private ListView usuallyView;
    private View scroll_select;
    private TextView pop_title;
    private ImageView title_flag;
    private String markmsg;

    /**
     * Filled only by initData; stays empty when the extra is missing, empty, or has no parseable
     * "phrases" array.
     */
    private List<Phase> phases = new ArrayList<>(1);


    private String phrase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_flow_3);
        // Enters with the bottom transitions; finish sets its own transition on the way out.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

        findViewById(R.id.bottom_operation).setVisibility(View.VISIBLE);
        findViewById(R.id.first).setVisibility(View.VISIBLE);
        findViewById(R.id.first).setOnClickListener(this);
        findViewById(R.id.work_flow_id).setOnClickListener(this);
        findViewById(R.id.pop_top_close).setVisibility(View.GONE);
        // linearlay_content is registered too, but onClick acts only on first and work_flow_id, so
        // its clicks do nothing there.
        findViewById(R.id.linearlay_content).setOnClickListener(this);
        usuallyView = (ListView) findViewById(R.id.select_linearlayout);
        signContent = (EditText) findViewById(R.id.sign_content);
        pop_title = (TextView) findViewById(R.id.pop_title);
        title_flag = (ImageView) findViewById(R.id.title_flag);
        scroll_select = findViewById(R.id.scroll_select);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Toggles the phrase list and keeps the arrow image in step: up while open, down
                // while closed.
                if (scroll_select.getVisibility() == View.GONE) {
                    scroll_select.setVisibility(View.VISIBLE);
                    title_flag.setImageResource(R.drawable.sq_flag_up);
                } else {
                    scroll_select.setVisibility(View.GONE);
                    title_flag.setImageResource(R.drawable.sq_flag_down);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };


        pop_title.setOnClickListener(clickListener);
        title_flag.setOnClickListener(clickListener);


        initData();

        setPhaseData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setPhaseData() {
        // With more than three phrases the container is capped at three times the notify_offset
        // dimension, so about three rows show at once and the rest scroll.
        if (phases != null && phases.size() > 3) {
            scroll_select.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.notify_offset) * 3;
        }

        usuallyView.setAdapter(new PhaseAdapter(phases));
        usuallyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The bounds check skips clicks on any position past the end of phases.
                if (phases != null && position < phases.size()) {
                    Phase phase = phases.get(position);
                    scroll_select.setVisibility(View.GONE);
                    title_flag.setImageResource(R.drawable.sq_flag_down);
                    String oldText = getSignContentText();
                    if (oldText == null) {
                        oldText = "";
                    }
                    // Example: the text "Agree" and the phrase value "OK" become "Agree\nOK"; an
                    // empty box just gets "OK", with no leading newline.
                    if ("".equals(oldText)) {
                        signContent.setText(phase.getValue());
                    } else {
                        signContent.setText(oldText + "\n" + phase.getValue());
                    }
                    // Further typing then continues after the inserted phrase.
                    setEditCureLast(signContent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }

        });
    }

    private void initData() {

        markmsg = getIntent().getStringExtra("markmsg");

        phrase = getIntent().getStringExtra("phrase");


        if (phrase != null && !"".equals(phrase)) {

            try {
                // Expected shape: an object with a "phrases" array whose items carry "name" and
                // "value"; each item becomes one Phase, read through ActivityUtil.getDataFromJson.
                JSONObject object = new JSONObject(phrase);
                JSONArray phraseArray = object.getJSONArray("phrases");

                for (int i = 0; i < phraseArray.length(); i++) {
                    JSONObject jsonObject = phraseArray.getJSONObject(i);
                    Phase phase = new Phase();
                    phase.setName(ActivityUtil.getDataFromJson(jsonObject, "name"));
                    phase.setValue(ActivityUtil.getDataFromJson(jsonObject, "value"));
                    phases.add(phase);
                }


            } catch (JSONException e) {
                // On a JSON error the trace is printed and parsing stops; phrases added before the
                // failing item stay in the list.
                e.printStackTrace();
            }

        }

    }


    private String getSignContentText() {
        String signContentText = signContent.getText().toString();
        if (signContentText == null) {
            signContentText = "";
        }

        return signContentText;
    }

    /**
     * Moves the cursor to the end: for "Agree\nOK" (8 chars) the selection becomes 8; an EditText
     * holds an Editable, which is Spannable, so the check normally passes.
     */
    private void setEditCureLast(EditText editText) {
        CharSequence text = editText.getText();
        if (text != null && text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back finishes here, and the event is then still passed to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    public void finish() {

        // imm comes from BaseActivity; the keyboard is hidden only while it is active and a view
        // has focus, since the focused view supplies the window token.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();

        // Set after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out1);

    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int res = v.getId();
        if (res == R.id.first) {
            Intent intent = new Intent();
            // The result carries the whole current text, an empty string when nothing was typed.
            intent.putExtra("markmsg", getSignContentText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (res == R.id.work_flow_id) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * onRestart, onResume, onStart and onStop only wrap the super calls with the NBS tracing
     * hooks.
     */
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


    class PhaseAdapter extends SwipeBaseAdapter {

        public PhaseAdapter(List phases) {
            // Hands the list to SwipeBaseAdapter's datas field, so the adapter reads the same list
            // instance as phases.
            datas = phases;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated from R.layout.phase and cast to BottomTextView, so the
                // layout's root must be that view.
                convertView = (BottomTextView) View.inflate(SubMigSignActivity.this, R.layout.phase, null);
            }

            // Rows show the phrase name, while a tap inserts its value.
            Phase phase = (Phase) datas.get(position);
            // The last row turns setNeedDraw off and every other row turns it on, as reused views
            // may carry either setting.
            if (position == getCount() - 1) {
                ((BottomTextView) convertView).setNeedDraw(false);
            } else {
                ((BottomTextView) convertView).setNeedDraw(true);
            }

            ((BottomTextView) convertView).setText(phase.getName());

            return convertView;
        }
    }

}
