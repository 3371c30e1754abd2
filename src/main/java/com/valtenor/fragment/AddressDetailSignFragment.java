/*
 * Shows the people whose managerID equals the operaterId argument, read from the local SQLite
 * store in a background task, with each person annotated with a sub count, in a swipe list whose
 * search box filters it. Tapping a row either opens SignActivity for that person or returns the
 * person's id and name to the calling activity, depending on currIndex. onCreateView reads the
 * arguments, builds the views and only then starts loading. The search watcher is attached only
 * after a successful load, so swipeClickListener already exists whenever onTextChanged runs. The
 * lifecycle overrides wrap their super calls in NBS tracing calls.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.valtenor.activity.SignActivity;
import com.valtenor.adapter.WorkCenterHRSignListAdapter;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.widget.BaseSwipeListViewListener;
import com.valtenor.view.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**个人签到View
 *
 */
public class AddressDetailSignFragment extends BaseViewPagerFragment implements android.view.View.OnClickListener,
        TextWatcher {

    public NBSTraceUnit _nbs_trace;
    /**
     * Holds the full loaded list. It is cleared and refilled in place, and filtering builds
     * separate lists without ever changing this one.
     */
    public ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>(1);// 需要显示的数据数组
    /**
     * Created only in the success callback of loadData, and onTextChanged dereferences it.
     */
    private SwipeClickListener swipeClickListener;
    private WorkCenterHRSignListAdapter adapter;
    private SwipeListView listView;
    private String operaterId;
    private TextView titleText;
    private EditText condition_text;
    private View  load_view;
    private AnimationDrawable loadingAnim;
    /**
     * Decides what a row tap does. "-6", the default when the argument is absent, opens
     * SignActivity. "-7" returns the choice to the caller, and any other value makes taps do
     * nothing. It also chooses which adapter constructor loadData uses.
     */
    private String currIndex = "-6";

    public static final BaseViewPagerFragment newInstance() {
        return new AddressDetailSignFragment();
    }

    /**
     * 创建fragment和fragment中的view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.valtenor.fragment.AddressDetailSignFragment",container);
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated with no parent, so layout parameters from the root element of the
        // layout are not applied.
        View fgView = inflater.inflate(R.layout.address_detail_layout, null);
        Bundle args = getArguments();
        if (args != null) {
            operaterId = args.getString("operaterId");
            currIndex = args.getString("currIndex", "-6");
        }
        // intiView must run before loadData, because loadData uses load_view and loadingAnim.
        intiView(fgView);
        loadData();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.valtenor.fragment.AddressDetailSignFragment");
        return fgView;
    }

    /**
     * 初始化view
     *
     * @param fgView View
     */
    private void intiView(View fgView) {
        View topBack = fgView.findViewById(R.id.top_back);
        // The top_back view routes through onClick, while top_back_iv below uses its own listener;
        // both finish the host activity.
        topBack.setOnClickListener(this);
        fgView.findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (activity != null) {
                    activity.finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleText = (TextView) fgView.findViewById(R.id.title);
        // title is inherited from the base fragment and must be set before the view is created to
        // appear here.
        titleText.setText(title);
        condition_text = (EditText) fgView.findViewById(R.id.condition_text);
        load_view = fgView.findViewById(R.id.load_view);
        // The background of R.id.anim must be an AnimationDrawable, or this cast fails.
        loadingAnim = (AnimationDrawable) fgView.findViewById(R.id.anim).getBackground();
        listView = (SwipeListView) fgView.findViewById(R.id.userListView);
        initSwipeListView(listView);
        listView.removeFooterView();
        fgView.findViewById(R.id.allperson_letter_sidebar).setVisibility(View.GONE);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Filled inside call and copied into dataList only in the success callback, so a failed
        // load leaves dataList untouched.
        final ArrayList<Map<String, String>> loadedList = new ArrayList<Map<String, String>>();
        // The loading view stays visible until either the success or the failure callback stops
        // it.
        load_view.setVisibility(View.VISIBLE);
        loadingAnim.start();
        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //获取人员列表
                ArrayList<Map<String, String>> allList = SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter(
                        "managerID = '" + String.valueOf(operaterId).replace("'", "''") + "'");
                // Runs one extra getSubNum query per person, so N people cost N+1 queries, and
                // stores the result on each returned map under the key subNum.
                for (int i = 0; i < allList.size(); i++) {
                    Map<String, String> user = allList.get(i);
                    String UserId = user.get("ID");
                    String subnum = SQLTransaction.getInstance().getSubNum(UserId);
                    user.put("subNum", subnum);
                }
                loadedList.addAll(allList);
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                loadingAnim.stop();
                load_view.setVisibility(View.GONE);
                dataList.clear();
                dataList.addAll(loadedList);
                // With "-6" the adapter is built from the activity. Otherwise it is built from
                // this fragment with an extra true flag. Both adapters receive dataList itself.
                if ("-6".equals(currIndex)) {
                    adapter = new WorkCenterHRSignListAdapter(activity, dataList, dataList, scopeid);
                } else
                    adapter = new WorkCenterHRSignListAdapter(AddressDetailSignFragment.this, dataList, dataList, scopeid,
                                                              true);
                listView.setAdapter(adapter);
                //line滑动item监听类
                swipeClickListener = new SwipeClickListener(dataList);
                listView.setSwipeListViewListener(swipeClickListener);

                // Adding the watcher only after the load succeeds means typing does nothing until
                // swipeClickListener and adapter exist.
                condition_text.addTextChangedListener(AddressDetailSignFragment.this);

            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception param) {
                loadingAnim.stop();
                load_view.setVisibility(View.GONE);
                // After a failure no adapter, swipe listener or text watcher is installed.
                ExceptionWorkAndToast.ExceptionToast(activity, param);
            }
        });
    }

    /**
     * line滑动item监听类
     */
    class SwipeClickListener extends BaseSwipeListViewListener {

        /**
         * The list that tap positions are resolved against. setDatas replaces it whenever the
         * filter changes, so a tap always refers to the list currently shown.
         */
        private ArrayList<Map<String, String>> datas;

        public SwipeClickListener(ArrayList<Map<String, String>> datas) {
            this.datas = new ArrayList<Map<String, String>>();
            this.datas = datas;
        }

        /**
         * 点击item事件
         */
        @Override
        public void onClickFrontView(int position) {
            int index = position - 1;// position从1开始，因此-1
            // With three rows, positions 1 to 3 become indexes 0 to 2, and positions 0 or 4 are
            // ignored.
            if (index >= 0 && index < datas.size()) {
                Intent i = new Intent();
                Map<String, String> map = datas.get(index);
                // This local variable shadows the fragment field and holds the tapped person's ID.
                String operaterId = map.get("ID");
                i.putExtra("operaterId", operaterId);
                if ("-6".equals(currIndex)) {
                    i.setClass(activity, SignActivity.class);
                    i.putExtra("moduleid", moduleid);
                    i.putExtra("scopeid", scopeid);
                    // The title is the person's Name followed by the localized s_sign string.
                    i.putExtra("title", map.get("Name") + getString(R.string.s_sign));
                    startActivity(i);
                } else if ("-7".equals(currIndex)) {
                    // The "-7" branch hands operaterId, sureClose and title back through
                    // setResult, then finishes so the caller receives RESULT_OK.
                    i.putExtra("sureClose", true);
                    i.putExtra("title", map.get("Name"));
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                }
            }
        }

        /**
         * 设置data
         *
         * @param datas ArrayList<Map<String, String>> data
         */
        public void setDatas(ArrayList<Map<String, String>> datas) {
            this.datas = datas;
        }
    }

    @Override
    public void onDestroy() {
        // loadingAnim is null if the view was never created, so the null check prevents a crash
        // here.
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        if (dataList != null) {
            dataList.clear();
        }
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only top_back is handled here; other views that use this listener fall through without
        // any action.
        if (view.getId() == R.id.top_back) {
            if (activity != null) {
                activity.finish();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 初始化swipeListView，设置相关属性
     * @param listView SwipeListView
     */
    private void initSwipeListView(SwipeListView listView) {
        // All swipe behaviour comes from the SettingsManager singleton. The offsets are stored in
        // dp and converted to pixels for the current display.
        SettingsManager settings = SettingsManager.getInstance();
        listView.setSwipeMode(settings.getSwipeMode());
        listView.setSwipeActionLeft(settings.getSwipeActionLeft());
        listView.setSwipeActionRight(settings.getSwipeActionRight());
        listView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
        listView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
        listView.setAnimationTime(settings.getSwipeAnimationTime());
        listView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
    }

    /**
     * 快速搜索框输入字符时
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A query made only of whitespace counts as empty and restores the full list.
        if (s.toString().trim().length() > 0) {
            ArrayList<Map<String, String>> temp_dataList = new ArrayList<Map<String, String>>();
            // filterByKeyContact builds a new list from dataList. The swipe listener and the new
            // adapter both receive that same list, so tap positions match the filtered rows.
            temp_dataList = ActivityUtil.filterByKeyContact(s.toString(), dataList);
            swipeClickListener.setDatas(temp_dataList);
            adapter = new WorkCenterHRSignListAdapter(activity, temp_dataList, temp_dataList, scopeid);
        } else {
            adapter = new WorkCenterHRSignListAdapter(activity, dataList, dataList, scopeid);
            swipeClickListener.setDatas(dataList);
        }

        // A fresh adapter is set on every text change.
        listView.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each NBS begin or start call runs before super and each end call after it, so the super
		// work falls inside the traced span. Keep super between them when editing these overrides.
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		 NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.AddressDetailSignFragment");
		super.onResume();
		 NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.AddressDetailSignFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.valtenor.fragment.AddressDetailSignFragment");
		super.onStart();
		 NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.AddressDetailSignFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

}
