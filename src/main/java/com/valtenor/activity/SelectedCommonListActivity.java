/*
 * Shows the application-wide selected entries in a drag-sortable list where the user can filter by
 * the "show1" text, drag to reorder, delete single entries or clear them all, and then confirm or
 * go back. orginaList holds the full list and is shared by every handler. The adapter holds either
 * a copy of that list or a filtered subset, and the text watcher rebuilds it on each edit.
 * Reorders and deletions are applied to both lists, and drops and confirm write orginaList back to
 * the application. Confirm and back record an "operationStatus" preference of "0" or "2" before
 * leaving.
 */
package com.valtenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.base.BaseHrActivity;
import com.valtenor.utils.HRActivityManager;
import com.valtenor.view.widget.DragSortListView;

import java.util.ArrayList;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class SelectedCommonListActivity extends BaseHrActivity {

    public NBSTraceUnit _nbs_trace;
    private EditText filterEditText;
    private InputMethodManager imm;
    /**
     * The full, unfiltered selection: the filter, drop, delete and clear handlers all work on it,
     * and its size is shown in selecTextView after onCreate and after each single delete.
     */
    private ArrayList<Map<String, String>> orginaList;
    /**
     * The adapter currently attached to dragSortListView; the text watcher replaces it on every
     * edit, and the drop, delete and clear handlers reach it through this field.
     */
    private MyAdatper myAdatper;
    private DragSortListView dragSortListView;
    private TextView goBackButton, comfirmButton, clear;
    private TextView selecTextView;
    /**
     * Loaded on the first single delete and reused for every later one.
     */
    private Animation scaleAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        HRActivityManager.getInstance().add(this);
        if (savedInstanceState != null) {
            orginaList = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("dataList");
        }
        setContentView(R.layout.activity_selected_list_layout);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Only a non-empty "title" extra replaces the layout's own title text.
        if (title != null && !"".equals(title)) {
            TextView textView = (TextView) findViewById(R.id.title);
            textView.setText(title);
        }
        clear = (TextView) findViewById(R.id.selectedButton);
        clear.setOnClickListener(onClickListener);
        filterEditText = (EditText) findViewById(R.id.filter_edittext);
        filterEditText.addTextChangedListener(mTextWatcher);

        filterEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and set back to the search string
                // when it loses focus.
                if (hasFocus) {
                    filterEditText.setHint("");
                } else {
                    filterEditText.setHint(getResources().getString(R.string.search));
                }
            }
        });
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        orginaList = WeaverApplication.application.getSelectedList();
        dragSortListView = (DragSortListView) findViewById(R.id.dragSortListView);
        dragSortListView.setDropListener(onDrop);
        // The first adapter wraps a copy of the whole list, so every later change has to be made
        // on the adapter's list and on orginaList alike.
        myAdatper = new MyAdatper(orginaList);
        dragSortListView.setAdapter(myAdatper);
        comfirmButton = (TextView) findViewById(R.id.comfirm);
        comfirmButton.setOnClickListener(onClickListener);
        goBackButton = (TextView) findViewById(R.id.back);
        goBackButton.setOnClickListener(onClickListener);
        selecTextView = (TextView) findViewById(R.id.textview_num);
        selecTextView.setText(orginaList.size() + "");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The from and to positions refer to the adapter's list. While a filter is active, that list
     * holds only the matching entries, so the item moves in orginaList to the place of the entry
     * it is dropped on, and the entries that do not match keep theirs.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {

                    if (from != to) {
                        Map<String, String> item = myAdatper.getItem(from);
                        // Example: orginaList [A,B,C,D] filtered to [B,D]; dragging B (from 0)
                        // onto D (to 1) gives at = 3, dataList becomes [D,B], and orginaList
                        // becomes [A,C,D,B] once B is removed and re-added at 3. at must be read
                        // before the removals, while the target still sits at its old index.
                        int at = orginaList.indexOf(myAdatper.getItem(to));
                        ArrayList<Map<String, String>> dataList = myAdatper.getDataList();
                        dataList.remove(item);
                        dataList.add(to, item);
                        myAdatper.notifyDataSetChanged();
                        // remove(Object) takes out the first map equal to item, which is the
                        // dragged entry unless another entry has the same keys and values.
                        orginaList.remove(item);
                        orginaList.add(at, item);
                        // Each drop is written back at once, not only on confirm.
                        WeaverApplication.application.setSelectedList(orginaList);
                    }
                }
            };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int resId = v.getId();
            if (resId == R.id.selectedButton) {
                removeAll();
            } else {
                if (resId == R.id.comfirm) {
                    // commit() stores the status synchronously; confirm records "0" and back
                    // records "2".
                    WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                    // This stores the whole list, also the entries a filter hides.
                    WeaverApplication.application.setSelectedList(orginaList);
                    closeAll();
                } else {
                    if (resId == R.id.back) {
                        WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
                        // Back returns result code 30 and does not write the list itself, so
                        // orders already stored by onDrop stay stored.
                        setResult(30);
                        finish();
                    }
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    /**
     * 按下时关闭软键盘，输入框为空则清除其焦点
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {

                CloseSoftInput(getCurrentFocus());
                if (filterEditText.getText().toString().trim().length() == 0) {
                    filterEditText.clearFocus();
                } else {
                    filterEditText.requestFocus();
                }
            }
        }

        // The event still goes on to super, so the tap also reaches the touched view after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes, with the slide-right transition; returning true
        // reports every key, back or not, as handled, so none reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return true;
    }

    /**
     * 关闭软键盘
     *
     * @param view 当前的Activity的任何一个View
     */
    protected void CloseSoftInput(View view) {

        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Lists maps, showing "show1" as the name, "show2" as an optional detail line, and a delete
     * button on each row.
     */
    class MyAdatper extends BaseAdapter {

        /**
         * This is a copy of the list given to the constructor; removeItem takes a deleted entry out
         * of orginaList as well.
         */
        private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        private View.OnClickListener deleteClickListener = new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The tag holds the row position set in getView, which indexes this adapter's
                // dataList, the filtered one while a filter is active.
                int position = (int) v.getTag();
                removeItem(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        public MyAdatper(
                ArrayList<Map<String, String>> dataList) {
            super();
            this.dataList.addAll(dataList);
        }

        public ArrayList<Map<String, String>> getDataList() {
            return dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            if (dataList != null) {
                return dataList.get(position);
            }
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are reused: a new row is inflated and its ViewHolder stored in the tag only
            // when convertView is null; otherwise the cached holder is read back.
            View view = convertView;
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(SelectedCommonListActivity.this).inflate(
                        R.layout.selected_list_item, null);
                holder = new ViewHolder();
                holder.deleteButton = (Button) view.findViewById(R.id.click_remove);
                holder.nameTextView = (TextView) view.findViewById(R.id.user_name);
                holder.detailView = (TextView) view.findViewById(R.id.detail_name);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            String show1 = dataList.get(position).get("show1");
            // A blank value or the literal text "null" shows as an empty name; for "show2" the
            // same values hide the detail line instead of leaving an empty gap.
            if (StringUtils.isBlank(show1) || "null".equals(show1)) {
                holder.nameTextView.setText("");
            } else {
                holder.nameTextView.setText(show1);
            }

            String show2 = dataList.get(position).get("show2");
            if (StringUtils.isBlank(show2) || "null".equals(show2)) {
                holder.detailView.setVisibility(View.GONE);

            } else {
                holder.detailView.setText(dataList.get(position).get("show2"));
                holder.detailView.setVisibility(View.VISIBLE);
            }

            // The tag is rewritten on every bind because a reused row can show a different
            // position than the one it was made for.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(deleteClickListener);
            view.setTag(holder);
            return view;
        }


        private void removeItem(int position) {
            if (scaleAnimation == null) {
                scaleAnimation = AnimationUtils.loadAnimation(SelectedCommonListActivity.this, R.anim.scale);
            }
            // dataList.remove(position) returns the removed map, which is then taken out of
            // orginaList by equality; with the filter showing [B,D] of [A,B,C,D], deleting
            // position 1 removes D from both, leaving [B] and [A,B,C], and the counter shows 3.
            orginaList.remove(dataList.remove(position));
            // Clearing the running animation first lets a quick second delete restart the scale
            // effect from the beginning.
            selecTextView.clearAnimation();
            selecTextView.setText(orginaList.size() + "");
            selecTextView.startAnimation(scaleAnimation);
            myAdatper.notifyDataSetChanged();
        }
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String showdata = s.toString();
            // Only trimmed emptiness switches back to the full list; non-blank text is matched
            // untrimmed, so " an" matches only names that have a space before "an".
            if (showdata.trim().length() > 0) {
                myAdatper = new MyAdatper(filterByKey(s.toString()));
            } else {
                myAdatper = new MyAdatper(orginaList);
            }
            dragSortListView.setAdapter(myAdatper);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "dataList" key that onCreate reads when savedInstanceState is not
        // null.
        outState.putSerializable("dataList", orginaList);
    }


    private void removeAll() {
        if (myAdatper == null || myAdatper.getDataList() == null) {
            return;
        }
        // Each entry's "selected" value is set to "0" before both lists are cleared, so the map
        // objects keep that mark after they leave the list.
        for (int i = 0; i < orginaList.size(); i++) {
            orginaList.get(i).put("selected", "0");
        }
        myAdatper.getDataList().clear();
        orginaList.clear();
        myAdatper.notifyDataSetChanged();
    }

    /**
     * Caches the three row views so reused rows skip findViewById.
     */
    private static final class ViewHolder {

        public Button deleteButton;
        public TextView nameTextView;
        public TextView detailView;
    }

    private ArrayList<Map<String, String>> filterByKey(String key) {
        // Keeps orginaList order; the test is a case-sensitive substring match on "show1", so "an"
        // matches "Jane" but not "ANNA", and entries without "show1" never match.
        ArrayList<Map<String, String>> linkedList = new ArrayList<Map<String, String>>();
        for (Map<String, String> map : orginaList) {
            String mapKey = map.get("show1");
            if (mapKey != null && mapKey.contains(key)) {
                linkedList.add(map);
            }
        }
        return linkedList;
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

}
