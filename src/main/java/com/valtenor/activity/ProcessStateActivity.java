/*
 * Shows five tabs of process counts and lists loaded from the server. onCreate binds the views and
 * starts a loading animation, then loaddata fetches JSON on a background thread. The result goes
 * into the shared response field, and a SETDATA or ERROR message is posted to a main-thread
 * handler. On SETDATA, setData parses the JSON, fills the five count labels and calls
 * initFragments. initFragments builds one fragment per tab and wires up the ViewPager, its page
 * transformer, its page-change listener and the tab click handlers. Tab index 0 to 4 means the
 * same category in onClick, in mFragments and in onPageSelected, so all three must keep that
 * order.
 */
package com.valtenor.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.base.BaseFragmentActivity;
import com.valtenor.bean.ProcessResponse;
import com.valtenor.fragment.ProcessSubmittedFragement;
import com.valtenor.fragment.ProcessSumCountFragement;
import com.valtenor.fragment.ProcessUnViewedFragement;
import com.valtenor.fragment.ProcessUnsubmittedFragment;
import com.valtenor.fragment.ProcessViewedFragement;
import com.valtenor.view.widget.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

/**
 *
 * 流程状态
 */
public class ProcessStateActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Callback for page changes; onLoadData receives the newly selected page index, 0 to 4, from
     * onPageSelected.
     */
    public interface LoadCurrentLisener{
        void onLoadData(int position);
    }
    /**
     * Only one listener is held, and each setLoadCurrentLisener call replaces it. Null means
     * nobody is notified. It is only called after initFragments has installed the page-change
     * listener.
     */
    LoadCurrentLisener lisener;
    public void setLoadCurrentLisener(LoadCurrentLisener lisener) {
        this.lisener = lisener;
    }

    /**
     * Path that loaddata appends to the server base address. onCreate reads it, so it must be set
     * before this activity is created. If it is null or empty, no request is made and the loading
     * animation is never stopped.
     */
    public static String  process_state_url;
    public NBSTraceUnit _nbs_trace;
    /*container*/
    private ViewPager mViewPager;
    /**
     * Created only in initFragments, so the pager has no adapter until data arrives.
     */
    private PagerAdapter adapter;

    /**
     * Underline indicators, one per tab; onPageSelected makes only the selected tab's line
     * visible.
     */
    private View sumCount_Line;
    private View submitted_Line;
    private View unSubmitted_Line;
    private View viewed_Line;
    private View unviewed_Line;

    private LinearLayout top_menu;
    private TextView sum_count_text;
    private TextView submitted_text;
    private TextView unsubmitted_text;
    private TextView viewed_text;
    private TextView unviewed_text;
    /**
     * Labels that setData fills with the per-category counts from the response.
     */
    private TextView sum_size;
    private TextView submitted_size;
    private TextView unsubmitted_size;
    private TextView view_size;
    private TextView unview_size;
    /**
     * Loading overlay and its animation; both handler outcomes hide the overlay and stop the
     * animation.
     */
    private View loading;
    private AnimationDrawable loadingAnim;

    private Fragment processSumCountFragment;
    private Fragment processSubmittedFragment;
    private Fragment processUnSubmittedFragment;
    private Fragment processViewedFragment;
    private Fragment processUnvViewedFragment;

    /**
     * Position in this list is the tab index that the adapter serves; initFragments fills it.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Raw JSON text written by the background thread in loaddata before SETDATA is sent, then read
     * by the handler on the main thread.
     */
    private String response;
    /**
     * Message codes that the loader thread sends to the handler.
     */
    public static final int SETDATA=22;
    public static final int ERROR=23;
    /**
     * Bound to the main looper so that view updates requested from the loader thread run on the UI
     * thread.
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SETDATA:
                    // The tab row is revealed only on success; on ERROR it stays as the layout
                    // left it.
                    top_menu.setVisibility(View.VISIBLE);
                    setData(response);
                    if(loading!=null&&loading.getVisibility()!=View.GONE){
                        loading.setVisibility(View.GONE);
                    }
                    if(loadingAnim!=null)
                        loadingAnim.stop();
                    // The pager background changes only after data is shown.
                    mViewPager.setBackgroundResource(R.color.process_background);

                    break;
                case ERROR:
                    if(loading!=null&&loading.getVisibility()!=View.GONE){
                        loading.setVisibility(View.GONE);
                    }
                    if(loadingAnim!=null)
                        loadingAnim.stop();
                    // obj is set only when the server JSON carried an "error" key. Exceptions
                    // during the fetch send an empty ERROR, which ends up as the generic
                    // request-failed toast.
                    if(msg.obj!=null){
                        ServerMessageException exception= (ServerMessageException) msg.obj;
                        ExceptionWorkAndToast.ExceptionToast(ProcessStateActivity.this,exception);
                    }
                    else
                        Toast.makeText(ProcessStateActivity.this,getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_state);
        initView();
        // Called after initView because the handler that the loader eventually triggers touches
        // the views bound there.
        loaddata(process_state_url);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // View ids map to page indices in the same order that initFragments uses to fill
        // mFragments.
        int i=v.getId();
        if(i==R.id.sum_count){
            // Changing the page fires onPageSelected, which moves the underline and text
            // highlight. The listeners that lead here are attached only in initFragments, so taps
            // before data arrives do nothing.
            mViewPager.setCurrentItem(0);
        }else if(i==R.id.submitted){
            mViewPager.setCurrentItem(1);
        }else if(i==R.id.unsubmitted){
            mViewPager.setCurrentItem(2);
        }else if(i==R.id.viewed){
            mViewPager.setCurrentItem(3);
        }else if(i==R.id.unviewed){
            mViewPager.setCurrentItem(4);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void initView() {
        top_menu= (LinearLayout) findViewById(R.id.top_menu);
        sum_count_text=(TextView) findViewById(R.id.sum_count_text);
        submitted_text=(TextView) findViewById(R.id.submitted_text);
        unsubmitted_text=(TextView) findViewById(R.id.unsubmitted_text);
        viewed_text=(TextView) findViewById(R.id.viewed_text);
        unviewed_text=(TextView) findViewById(R.id.unviewed_text);
        sum_size=(TextView) findViewById(R.id.sum_size);
        submitted_size=(TextView) findViewById(R.id.submitted_size);
        unsubmitted_size=(TextView) findViewById(R.id.unsubmitted_size);
        view_size=(TextView) findViewById(R.id.viewed_size);
        unview_size=(TextView) findViewById(R.id.unviewed_size);

        sumCount_Line= findViewById(R.id.sum_line);
        viewed_Line= findViewById(R.id.viewed_line);
        unviewed_Line= findViewById(R.id.unviewed_line);
        submitted_Line= findViewById(R.id.submitted_line);
        unSubmitted_Line= findViewById(R.id.unsubmitted_line);
        mViewPager= (ViewPager) findViewById(R.id.process_viewpager);
        loading= findViewById(R.id.load_webview);
        // The anim view's background must be an AnimationDrawable or this cast throws. It is
        // started here and stopped by either handler branch.
        loadingAnim=(AnimationDrawable)findViewById(R.id.anim).getBackground();
        loadingAnim.start();
    }
    private void loaddata(final String process_state_url) {
        // With no path, nothing is requested and no message is ever posted.
        if(process_state_url==null||"".equals(process_state_url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String url = Constants.serverAdd.replace("/client.do","") + process_state_url;
                    JSONObject object= OkHttpHelper.getInstance(ProcessStateActivity.this).getAndGetJson(url);
                    // If getAndGetJson returns null, the object.toString() branch throws a
                    // NullPointerException. The catch below turns that into an empty ERROR
                    // message.
                    response=object instanceof JSONObject? NBSJSONObjectInstrumentation.toString(object) :object.toString();
                    // A top-level "error" key in the returned JSON sends the result down the
                    // ERROR path instead of setData.
                    if(object.has("error")){
                        // Wraps the server's error text so the handler can pass it to
                        // ExceptionWorkAndToast.
                        ServerMessageException exception=new ServerMessageException(ActivityUtil.getDataFromJson(object,"error"));
                        Message msg=new Message();
                        msg.obj=exception;
                        msg.what=ERROR;
                        handler.sendMessage(msg);
                        // Returning here keeps SETDATA from also being sent after an ERROR.
                        return;
                    }
                    handler.sendEmptyMessage(SETDATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }

            }
        }).start();;
    }

    private void setData(String response) {
        // Parses the JSON text saved by loaddata into the response bean. Its five counts go to the
        // labels, and its five lists go to the fragments.
        ProcessResponse processResponse=JSONParser.fromJson(response,ProcessResponse.class);
        sum_size.setText(processResponse.getAllcount());
        submitted_size.setText(processResponse.getSubmitcount());
        unsubmitted_size.setText(processResponse.getNosubmitcount());
        view_size.setText(processResponse.getViewcount());
        unview_size.setText(processResponse.getNoviewcount());
        // Fragments and pager wiring are built only when parsing produced an object.
        if(processResponse!=null)
            initFragments(processResponse);

    }
    /**
     * Builds one fragment per category from the matching list in the response, then installs the
     * adapter, transformer, page listener and tab click handlers. It is reached once per
     * successful load.
     */
    private void initFragments(ProcessResponse processResponse) {
        processSumCountFragment=  new ProcessSumCountFragement(processResponse.getAll());
        processSubmittedFragment=new ProcessSubmittedFragement(processResponse.getSubmit());
        processUnSubmittedFragment=new ProcessUnsubmittedFragment(processResponse.getNosubmit());
        processViewedFragment=new ProcessViewedFragement(processResponse.getView());
        processUnvViewedFragment=new ProcessUnViewedFragement(processResponse.getNoview());

        // Inserting at explicit indices 0 to 4 into an empty list yields the order sum, submitted,
        // unsubmitted, viewed, unviewed. This order must match onClick and onPageSelected.
        mFragments.add(0,processSumCountFragment);
        mFragments.add(1,processSubmittedFragment);
        mFragments.add(2,processUnSubmittedFragment);
        mFragments.add(3,processViewedFragment);
        mFragments.add(4,processUnvViewedFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        adapter = new MyViewPagerAdapter(fragmentManager);
        mViewPager.setAdapter(adapter);
        // The page-change listener is registered further down, so this initial selection does not
        // reach it. The indicator state for page 0 comes from the layout.
        mViewPager.setCurrentItem(0,true);
        // A limit of 5 is more than the four neighbours that five pages can have, so every page
        // stays attached while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            public static final float MIN_SCALE = 0.5f;

            @Override
            public void transformPage(View page, float position) {
                // Scale is 1.0 at position 0 (|0-1|/2+0.5), 0.75 at ±0.5, and 0.5 at ±1, the page
                // fully beside the current one. A page shrinks as it slides away from the centre.
                float scaleFactor =Math.abs(Math.abs(position) - 1) / 2 + MIN_SCALE;

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The external listener is notified before the tab indicators are updated.
                if(lisener!=null) lisener.onLoadData(position);
                // Each case shows exactly one underline and gives one label the highlight colour,
                // setting the other four labels to the normal colour.
                switch (position) {
                    case 0:
                        // 菜单一冒泡

                        sumCount_Line.setVisibility(View.VISIBLE);
                        submitted_Line.setVisibility(View.INVISIBLE);
                        unSubmitted_Line.setVisibility(View.INVISIBLE);
                        viewed_Line.setVisibility(View.INVISIBLE);
                        unviewed_Line.setVisibility(View.INVISIBLE);

                        sum_count_text.setTextColor(getResources().getColor(R.color.process_state_textcolor));
                        submitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        viewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        unsubmitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        unviewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        break;
                    case 1:
                        // 菜单二冒泡
                        sumCount_Line.setVisibility(View.INVISIBLE);
                        submitted_Line.setVisibility(View.VISIBLE);
                        unSubmitted_Line.setVisibility(View.INVISIBLE);
                        viewed_Line.setVisibility(View.INVISIBLE);
                        unviewed_Line.setVisibility(View.INVISIBLE);

                        submitted_text.setTextColor(getResources().getColor(R.color.process_state_textcolor));
                        sum_count_text.setTextColor(getResources().getColor(R.color.process_time));
                        viewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        unsubmitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        unviewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        break;
                    case 2:
                        // 菜单三冒泡
                        sumCount_Line.setVisibility(View.INVISIBLE);
                        submitted_Line.setVisibility(View.INVISIBLE);
                        unSubmitted_Line.setVisibility(View.VISIBLE);
                        viewed_Line.setVisibility(View.INVISIBLE);
                        unviewed_Line.setVisibility(View.INVISIBLE);

                        unsubmitted_text.setTextColor(getResources().getColor(R.color.process_state_textcolor));
                        sum_count_text.setTextColor(getResources().getColor(R.color.process_time));
                        submitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        viewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        unviewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        break;
                    case 3:
                        // 菜单四冒泡
                        sumCount_Line.setVisibility(View.INVISIBLE);
                        submitted_Line.setVisibility(View.INVISIBLE);
                        unSubmitted_Line.setVisibility(View.INVISIBLE);
                        viewed_Line.setVisibility(View.VISIBLE);
                        unviewed_Line.setVisibility(View.INVISIBLE);

                        viewed_text.setTextColor(getResources().getColor(R.color.process_state_textcolor));
                        submitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        sum_count_text.setTextColor(getResources().getColor(R.color.process_time));
                        unsubmitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        unviewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        break;
                    case 4:
                        // 菜单五冒泡
                        sumCount_Line.setVisibility(View.INVISIBLE);
                        submitted_Line.setVisibility(View.INVISIBLE);
                        unSubmitted_Line.setVisibility(View.INVISIBLE);
                        viewed_Line.setVisibility(View.INVISIBLE);
                        unviewed_Line.setVisibility(View.VISIBLE);

                        unviewed_text.setTextColor(getResources().getColor(R.color.process_state_textcolor));
                        sum_count_text.setTextColor(getResources().getColor(R.color.process_time));
                        submitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        viewed_text.setTextColor(getResources().getColor(R.color.process_time));
                        unsubmitted_text.setTextColor(getResources().getColor(R.color.process_time));
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        // Tab click handlers are attached only here, after the pager has its adapter, so onClick's
        // setCurrentItem calls always have pages to move to.
        findViewById(R.id.sum_count).setOnClickListener(this);
        findViewById(R.id.submitted).setOnClickListener(this);
        findViewById(R.id.unsubmitted).setOnClickListener(this);
        findViewById(R.id.viewed).setOnClickListener(this);
        findViewById(R.id.unviewed).setOnClickListener(this);
    }


    /**
     * Gives outside code access to the pager that initFragments configures.
     */
    public ViewPager getmViewPager() {
		return mViewPager;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public BaseViewPagerFragment getFragment() {
        // Returns null for the base-class hook, so this screen supplies no BaseViewPagerFragment.
        return null;
    }

    @Override
    public int getStatusHeight() {
        // Returns 0 for the base-class status height hook.
        return 0;
    }

    /**
     * Serves pages straight from mFragments, so getItem's position is also the tab index.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be within the list; mFragments is created at declaration, so the null
            // branch is not reached in the shown code.
            return mFragments != null ? mFragments.get(position) : null;
        }

        @Override
        public int getCount() {
            // Reports the list size, which is zero until initFragments runs and five afterwards.
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            super.destroyItem(container, position, object);
        }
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
        // The state monitor is told the activity started before the framework's onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before the framework's onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
