/*
 * Downloads a flow chart description as JSON, draws it in a ChartView, and opens a popup of
 * operations when a node is tapped. onResume calls loadJsonData, which fetches on a background
 * thread and posts either UPDATE_VIEW carrying the JSON or ERROR_HAND carrying an exception to a
 * main-looper handler. On UPDATE_VIEW the handler has initData rebuild the shared nodes, lines,
 * groups and canvasBean from the JSON, hides the loading animation, then passes those objects to
 * the chart view and invalidates it. hasDrawed, together with the list contents, lets later
 * resumes skip the fetch once a non-empty chart has arrived.
 */
package com.valtenor.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.bean.CanvasBean;
import com.valtenor.bean.Group;
import com.valtenor.bean.Line;
import com.valtenor.bean.NodeChart;
import com.valtenor.view.widget.ChartView;
import com.valtenor.view.widget.OperationPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * Description：流程图
 */
public class ChartActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private ChartView chartView;
    /**
     * Rebuilt by initData on the main thread after each successful reply and then handed to
     * chartView; the initial capacity of 1 only sizes the backing array.
     */
    private List<NodeChart> nodes = new ArrayList<>(1);
    private List<Line> lines = new ArrayList<>(1);
    private List<Group> groups = new ArrayList<>(1);
    /**
     * Holds the canvas maxWidth and maxHeight strings from the latest reply.
     */
    private CanvasBean canvasBean = new CanvasBean();
    private View loading;
    private AnimationDrawable loadingAnim;
    private OperationPopWindow menuWindow;
    /**
     * Built on the first fetch from the server address plus FlowActivity.pictureUrl and reused
     * afterwards, so later changes to either are not seen by this activity instance.
     */
    private String url;
    /**
     * Set by the worker thread only after a reply without an "error" key has been posted;
     * loadJsonData reads it to decide whether to fetch again.
     */
    private boolean hasDrawed;
    /**
     * Message codes shared by the worker thread and the handler; they only need to differ from
     * each other.
     */
    private int UPDATE_VIEW = 33;
    private int ERROR_HAND = 34;
    /**
     * Bound to the main looper so the view updates triggered by the worker thread's messages run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // On UPDATE_VIEW, initData refills the lists first, so the chart view receives the new
            // data before it is invalidated.
            if (msg.what == UPDATE_VIEW) {
                // 更新视图
                initData((JSONObject) msg.obj);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                if (chartView != null) {
                    chartView.setNodes(nodes);
                    chartView.setLines(lines);
                    chartView.setGroups(groups);
                    chartView.setCanvasBean(canvasBean);
                    chartView.invalidate();
                }
            } else if (msg.what == ERROR_HAND) {
                // loadJsonData is the only sender of ERROR_HAND: a ServerMessageException for an
                // error reply, or the exception the load failed with.
                Exception e = (Exception) msg.obj;
                // Shows the error to the user and hides the loading indicator; the chart keeps
                // whatever data it already had.
                ExceptionWorkAndToast.ExceptionToast(ChartActivity.this, e);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart_view);
        loading = findViewById(R.id.loading);
        // The background of the anim view must be an AnimationDrawable, otherwise this cast throws
        // during startup.
        loadingAnim = (AnimationDrawable) findViewById(R.id.anim).getBackground();
        loadingAnim.start();
        chartView = (ChartView) findViewById(R.id.chart_view);
        // Tapping a node opens the operations popup for that node.
        chartView.setNodeClickListener(new ChartView.onClickNodeListener() {
            @Override
            public void onClickNode(NodeChart node) {
                openOperation(node);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every resume; loadJsonData itself decides whether a fetch is needed.
        loadJsonData();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void openOperation(NodeChart node) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chart_operater, null);
        // Dropping the reference does not dismiss a popup that is already showing; a new popup is
        // built for each tap.
        if (menuWindow != null) {
            menuWindow = null;
        }
        // The popup receives the screen height in pixels taken from the display metrics above.
        menuWindow = new OperationPopWindow(this, view, node, dm.heightPixels);
        menuWindow.setNode(node);
        // Anchored to the static MainFlowActivity.bottom_operation view rather than to a view of
        // this activity.
        menuWindow.showAtLocation(MainFlowActivity.bottom_operation, Gravity.TOP, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup and only finishes the activity when no popup is showing;
        // the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuWindow != null && menuWindow.isShowing()) {
                menuWindow.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private synchronized void loadJsonData() {
        // Skips only when a chart was drawn and at least one list has items. For example, a reply
        // with empty nodes, lines and groups sets hasDrawed, but the next resume still fetches.
        // The lock covers just this check and the thread start, not the network call.
        if (hasDrawed && !(nodes.isEmpty() && lines.isEmpty() && groups.isEmpty())) {
            return;
        }
        // 开启线程去加载
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        String server_address = Constants.application_server_address;
                        url = server_address + FlowActivity.pictureUrl;
                    }
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(ChartActivity.this);
                    JSONObject json = okHttpHelper.getAndGetJsonWithNoSession(url);
                    // An error reply becomes a ServerMessageException sent as ERROR_HAND;
                    // hasDrawed stays false, so the next resume retries.
                    if (json != null && json.has("error")) {
                        String msg = ActivityUtil.getDataFromJson(json, "error");
                        ServerMessageException e = new ServerMessageException(msg);
                        Message msg2 = new Message();
                        msg2.obj = e;
                        msg2.what = ERROR_HAND;
                        handler.sendMessage(msg2);
                        return;
                    }
                    Message message = new Message();
                    // A null json is also sent as UPDATE_VIEW; initData then returns at once and
                    // the view gets the previous lists.
                    message.obj = json;
                    message.what = UPDATE_VIEW;
                    handler.sendMessage(message);
                    hasDrawed = true;
                } catch (Exception e) {
                    // 加载失败时提示错误
                    Message msg3 = new Message();
                    // Any exception from building the url or fetching is forwarded as ERROR_HAND
                    // with the exception itself.
                    msg3.obj = e;
                    msg3.what = ERROR_HAND;
                    handler.sendMessage(msg3);
                }

            }

        });
        thread.start();
    }

    /**
     * 解析json数据，值为 "null" 或取值失败时返回空串
     */
    private String getDataFromJson(JSONObject json, String key) {
        try {
            // Non-string values are returned as their text, for example the number 120 gives
            // "120", and a JSON null gives the text "null", which is why that text maps to an
            // empty string.
            String value = json.getString(key);
            if ("null".equals(value)) {
                return "";
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initData(JSONObject json) {
        // With no JSON the previous lists and canvas values are kept as they are.
        if (json == null) {
            return;
        }
        try {
            // The lists are cleared before parsing. A missing "groups" key throws before any add,
            // leaving all three lists empty but the canvas size updated; a bad element inside the
            // lines array leaves nodes full, lines partly filled and groups empty.
            nodes.clear();
            lines.clear();
            groups.clear();
            // 画布
            canvasBean.setMaxWidth(getDataFromJson(json, "maxWidth"));
            canvasBean.setMaxHeight(getDataFromJson(json, "maxHeight"));
            JSONArray array = json.getJSONArray("nodes");// 节点
            JSONArray array2 = json.getJSONArray("lines");// 线
            JSONArray array3 = json.getJSONArray("groups");// 分组
            // 节点添加
            for (int i = 0; i < array.length(); i++) {
                JSONObject json1 = array.getJSONObject(i);
                NodeChart node = new NodeChart();
                node.setImgName(getDataFromJson(json1, "imgName"));
                node.setViewOperatorNames(getDataFromJson(json1, "viewOperatorNames"));
                node.setOperatorName(getDataFromJson(json1, "operatorName"));
                node.setOperatorNames(getDataFromJson(json1, "operatorNames"));
                node.setNodeName(getDataFromJson(json1, "nodeName"));
                node.setNotOperatorNames(getDataFromJson(json1, "notOperatorNames"));
                // Coordinates and sizes are stored as strings; a missing key stores an empty
                // string.
                node.setX(getDataFromJson(json1, "x"));
                node.setY(getDataFromJson(json1, "y"));
                node.setNodeType(getDataFromJson(json1, "nodeType"));
                node.setOperatortType(getDataFromJson(json1, "operatortType"));
                node.setWidth(getDataFromJson(json1, "width"));
                node.setHeight(getDataFromJson(json1, "height"));
                nodes.add(node);
            }
            // 线
            for (int i = 0; i < array2.length(); i++) {
                JSONObject json2 = array2.getJSONObject(i);
                Line line = new Line();
                line.setNewPoints(getDataFromJson(json2, "newPoints"));
                line.setIspass(getDataFromJson(json2, "ispass"));
                line.setPoints(getDataFromJson(json2, "points"));
                lines.add(line);
            }
            // 分组
            for (int i = 0; i < array3.length(); i++) {
                JSONObject json3 = array3.getJSONObject(i);
                Group group = new Group();
                group.setText(getDataFromJson(json3, "text"));
                group.setHeight(getDataFromJson(json3, "height"));
                group.setDirection(getDataFromJson(json3, "direction"));
                group.setWidth(getDataFromJson(json3, "width"));
                group.setY(getDataFromJson(json3, "y"));
                group.setX(getDataFromJson(json3, "x"));
                groups.add(group);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatusHeight() {
        return 0;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
