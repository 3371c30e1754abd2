/*
 * Shows the entries stored under "SelectedOrder" in a drag-sortable list, where the user can
 * reorder them, remove one, filter them by a Name or PYName prefix, or clear them all. The adapter
 * reads the dataList field directly, so every reorder, filter or removal changes dataList first
 * and then calls notifyDataSetChanged. Removing a row writes "0" for its ID through
 * updateHrmResource at once. Confirming writes "1" and a 1-based position for each remaining row,
 * creates a group, and finishes with RESULT_OK. The dataChange flag records removals, so cancel
 * and back still report RESULT_OK after one.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.widget.DragSortListView;

import java.util.ArrayList;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * The lifecycle overrides wrap their super calls in NBS instrumentation begin and end calls, so
 * they keep the platform behaviour and only add tracing around it.
 */
public class OrderSelectedPeopleActivity extends Activity {
    public NBSTraceUnit _nbs_trace;
    private EditText filterEditText;
    private InputMethodManager imm;
    private TextView selectedButton;
    private DragSortListView dragSortListView;
    private ArrayList<Map<String, String>> dataList;
    private MyAdatper myAdatper;
    /**
     * Set by removals; cancel, back and the transparent view turn it into RESULT_OK.
     */
    private boolean dataChange;

    /**
     * Holds the clear-all popup so that its click handlers can dismiss it.
     */
    private PopupWindow window;
      /**
       * Removes the dragged item by reference and then inserts it at the target index. Dropping
       * [A,B,C] with from 0 and to 2 removes A to give [B,C], then add(2, A) gives [B,C,A]. This
       * order is only in memory until confirm writes the positions.
       */
      private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                Map<String, String> item = myAdatper.getItem(from);
                dataList.remove(item);
                dataList.add(to, item);
                myAdatper.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is timed;
        // activityCreateEndIns closes it at the end of the method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.activity_order_selected_people_layout);
        (findViewById(R.id.clear)).setOnClickListener(onClickListener);
        (findViewById(R.id.cancle)).setOnClickListener(onClickListener);
        (findViewById(R.id.tran_view)).setOnClickListener(onClickListener);
        filterEditText = (EditText) findViewById(R.id.filter_edittext);
        filterEditText.addTextChangedListener(mTextWatcher);
        filterEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The hint is cleared while typing and restored on blur; dispatchTouchEvent clears
                // focus on every touch-down, which brings the hint back.
                if (hasFocus) {
                    filterEditText.setHint("");
                } else {
                    filterEditText.setHint(OrderSelectedPeopleActivity.this.getResources().getString(R.string.search));
                }
            }
        });

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Loads the full stored list; the watcher and the adapter later work on this same field.
        dataList = SQLTransaction.getInstance().selectedList("SelectedOrder");
        selectedButton = (TextView) findViewById(R.id.selectedButton);
        findViewById(R.id.selectedButton).setOnClickListener(onClickListener);
        // The confirm label shows the count, and the delete handler refreshes it after each
        // removal.
        selectedButton.setText(String.format(getString(R.string.sure_and_num), dataList.size()));
        dragSortListView = (DragSortListView) findViewById(R.id.dragSortListView);
        myAdatper = new MyAdatper();
        dragSortListView.setAdapter(myAdatper);
        dragSortListView.setOnScrollListener(mScrollListener);
        // Without this listener a drag would not change dataList, and the row would go back to its
        // old place on the next refresh.
        dragSortListView.setDropListener(onDrop);
        NBSAppInstrumentation.activityCreateEndIns();
    }
   /**
    * Only hides the keyboard when the view is attached to a window, since an unattached view has
    * no token to hide from.
    */
   protected void CloseSoftInput(View v) {
        if (v != null) {
            if (v.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
        }
    }
   /**
    * Builds a new full-screen popup on each call and anchors it to the bottom of the screen.
    */
   private void showClearPop() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popView = inflater.inflate(R.layout.select_clear, null);
        window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // A non-null background lets this focusable popup be closed by the back key and by outside
        // touches on older platform versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.clear), Gravity.BOTTOM, 0, 0);
        // A tap anywhere on the popup's root that no child handles just closes it.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                window.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        popView.findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clearing all touches no database row here; it returns RESULT_CANCELED with
                // clearAllData=true and leaves the rest to the caller.
                Intent intent = new Intent();
                intent.putExtra("clearAllData",true);
                setResult(Activity.RESULT_CANCELED,intent);
                window.dismiss();
                  finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    @Override
    public void finish() {
        // The transition is set after super.finish so that this exit animation replaces the
        // default one on every close path.
        super.finish();
        overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out1);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down closes, through onBackPressed(), so the result is set when
        // dataChange is true. Back keys are consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Without a removal no result is set, so the caller gets the platform default.
        if (dataChange) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Resets each stored entry to "0" before clearing the in-memory list, then refreshes the
     * adapter if there is one.
     */
    private void removeAll() {
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            SQLTransaction.getInstance().updateHrmResource(dataList.get(i).get("ID"), "0");
        }
        dataChange = true;
        dataList.clear();
        if (myAdatper != null) {
            myAdatper.notifyDataSetChanged();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // dataList is saved as a Serializable, so its maps must be serializable too.
        outState.putSerializable("dataList", dataList);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch-down before normal dispatch, so touching the list or a button also
        // closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            if (getCurrentFocus() != null) {
                CloseSoftInput(getCurrentFocus());//关闭输入法
                filterEditText.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    //  根据名字或者拼音过滤
    private ArrayList<Map<String, String>> filterByKey(String key) {
        ArrayList<Map<String, String>> subList = new ArrayList<Map<String, String>>();
        for (Map<String, String> dcs : dataList) {
            if (dcs.get("PYName").startsWith(key) || dcs.get("Name").startsWith(key)) {
                subList.add(dcs);
            }
        }
        return subList;
    }

    /**
     * Each change reloads the list from the database, so any unconfirmed drag order is replaced by
     * the stored order.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text, such as " ", trims to length 0 and shows the full list.
            if (s.toString().trim().length() > 0) {
                dataList = SQLTransaction.getInstance().selectedList("SelectedOrder");
                dataList = filterByKey(s.toString());
            } else {
                dataList = SQLTransaction.getInstance().selectedList("SelectedOrder");
            }
            myAdatper.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * mBusy is true only during a fling and is passed to DisplayImage for each row bound. The
     * refresh after each state change rebinds the visible rows with the new flag.
     */
    private OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {

                case OnScrollListener.SCROLL_STATE_FLING:

                    myAdatper.setFlagBusy(true);

                    break;

                case OnScrollListener.SCROLL_STATE_IDLE:

                    myAdatper.setFlagBusy(false);

                    break;

                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                    myAdatper.setFlagBusy(false);

                    break;

            }

            myAdatper.notifyDataSetChanged();

        }

    };

    /**
     * The position indexes the current dataList, which may be a filtered subset. The database is
     * updated before the row is removed from memory.
     */
    private void removeItem(int position) {
        SQLTransaction.getInstance().updateHrmResource(dataList.get(position).get("ID"), "0");
        dataList.remove(position);
        myAdatper.notifyDataSetChanged();
    }

    /**
     * A view holder class.
     */
    private final class ViewHolder {
        public Button deleteButton;
        public ImageView userFace;
        public TextView nameTextView;
        public TextView jobTitle,subCompany,subDepartment;
        public View offset_line;

    }

    /**
     * getCount, getItem and getView all read the outer dataList. Reassigning that field takes
     * effect on the next notifyDataSetChanged, with no need to hand the adapter a new list.
     */
    class MyAdatper extends BaseAdapter {
        private ImageLoader mImageLoader;
        private RotateAnimation mRotateAnimation;
        private RotateAnimation mReverseRotateAnimation;
        private boolean mBusy = false;

        public MyAdatper() {
            // Rotates 0 to 90 degrees around the view's centre over 500 ms and keeps the end
            // state; the reverse animation runs 90 back to 0.
            mRotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setDuration(500);
            mReverseRotateAnimation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mReverseRotateAnimation.setFillAfter(true);
            mReverseRotateAnimation.setDuration(500);
            mImageLoader = ImageLoader.getInstance(OrderSelectedPeopleActivity.this);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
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
        public long getItemId(int i) {
            // The id is the row position, so it changes whenever rows move or are removed.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated only when there is no recycled view.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderSelectedPeopleActivity.this).inflate(R.layout.selected_people_item, null);
                holder = new ViewHolder();
                holder.deleteButton = (Button) convertView.findViewById(R.id.click_remove);
                holder.userFace = (ImageView) convertView.findViewById(R.id.user_face);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
                holder.jobTitle = (TextView) convertView.findViewById(R.id.job_title);
                holder.subCompany = (TextView) convertView.findViewById(R.id.sub_company);
                holder.subDepartment = (TextView) convertView.findViewById(R.id.sub_department);
                holder.offset_line = convertView.findViewById(R.id.offset_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (dataList.get(i).get("HeaderURL")!=null && dataList.get(i).get("HeaderURL").trim().length()>0) {
                // Every "client" in the server address becomes "downloadpic"; a base ending in
                // /client turns into one ending in /downloadpic?url=<HeaderURL>&thumbnail=1.
                String url = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + dataList.get(i).get("HeaderURL") + "&thumbnail=1";
                mImageLoader.DisplayImage(url, holder.userFace, mBusy);
            } else {
                // Setting the placeholder here stops a recycled row from showing the previous
                // entry's face.
                holder.userFace.setImageResource(R.drawable.widget_dface_loading);
            }

            holder.nameTextView.setText(dataList.get(i).get("Name"));
            holder.jobTitle.setText(dataList.get(i).get("title"));
            holder.subCompany.setText(dataList.get(i).get("SubCompanyName"));
            holder.subDepartment.setText(dataList.get(i).get("DepartmentName"));

            // The tag carries this row's position to deleteClickListener, and the shared listener
            // reads it back.
            holder.deleteButton.setTag(i);

            holder.deleteButton.setOnClickListener(deleteClickListener);

            // Only the last row shows the offset line; INVISIBLE is set on purpose so that
            // recycled rows lose a line they once showed.
            if (i==getCount()-1){
                holder.offset_line.setVisibility(View.VISIBLE);
            } else {
                holder.offset_line.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Only takes effect when the next getView passes the flag to the image loader.
         */
        public void setFlagBusy(boolean busy) {
            mBusy = busy;
        }

        /**
         * Removes the row at the tagged position, marks the data as changed, and updates the count
         * on the confirm button.
         */
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int i = (Integer) v.getTag();
                removeItem(i);
                dataChange = true;
                selectedButton.setText(String.format(getString(R.string.sure_and_num), dataList.size()));
                NBSActionInstrumentation.onClickEventExit();
            }
        };

    }


    /**
     * One listener serves the clear, confirm, comfirm, transparent-view and cancel buttons and
     * chooses its action by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.clear) {
                 showClearPop();;
            } else if (id == R.id.selectedButton) {
                // Saves the on-screen order as 1-based positions; i + 1 + "" is evaluated left to
                // right, so index 0 gives "1", not "01".
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        SQLTransaction.getInstance().updateHrmResource(dataList.get(i).get("ID"), "1", i + 1 + "");
                    }
                }
                ActivityUtil.createGroup(OrderSelectedPeopleActivity.this);
                // commit writes synchronously, so the value is stored before finish runs.
                WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                setResult(RESULT_OK);
                finish();
            } else if (id == R.id.comfirm) {
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        SQLTransaction.getInstance().updateHrmResource(dataList.get(i).get("ID"), "1", i + 1 + "");
                    }
                }
                ActivityUtil.createGroup(OrderSelectedPeopleActivity.this);
                WeaverApplication.mPref.edit().putString("operationStatus", "0").commit();
                setResult(RESULT_OK);
                finish();
            } else if (id == R.id.tran_view || id == R.id.cancle) {
                if (dataChange) {
                    setResult(RESULT_OK);
                }
                finish();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    protected void onRestart() {
        // Begin and end calls bracket super.onRestart so that only the platform restart is timed.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();;
    }

    @Override
    protected void onStart() {
        // The state monitor is told before super.onStart; onStop reports in the same order.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();;
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
