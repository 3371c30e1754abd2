/*
 * Runs the attendance punch screen. It shows the user's identity, a per-second clock with time on
 * duty, today's punch history and the count of unresolved attendance anomalies, and sends punch-in
 * or punch-out requests through SignHelper. A location client reports a fix every 2 seconds. When
 * the server returns electronic-fence polygons, geofence broadcasts decide whether the user is in
 * range; otherwise LocalUtil.isInPoint decides on each fix. Background callbacks and delayed work
 * send their results to mHandler as numbered messages, so all view updates go through one queue.
 * onDestroy empties that queue and releases the receiver, fences and location client.
 */
package com.valtenor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.amap.wrapper.PrivacyAgreementOperations;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.amap.CheckPermissionsActivity;
import com.valtenor.bean.PointItem;
import com.valtenor.utils.LocalUtil;
import com.valtenor.utils.SignHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 签到签退页面
 */
public class DaKaActivity extends CheckPermissionsActivity implements SignHelper.SignFinishListener, GeoFenceListener {

    /**
     * Action string shared by the fence client's PendingIntent and the receiver's IntentFilter.
     * Both must use the same value, or no fence events reach GeoFenceReceiver.
     */
    private static final String GEOFENCE_BROADCAST_ACTION_SAIC_MIX = "com.welreria.tongxing.valtenor.amap.geofence.polygon";

    public NBSTraceUnit _nbs_trace;

    /**
     * Central dispatcher keyed on msg.what: 123 rebuilds the punch summary from signData, 111
     * shows the anomaly badge text, 222 hides it, 999 is the self-rescheduling one-second tick,
     * 1000 retries the attendance-point request, and 10000 adds one polygon fence. With no Looper
     * argument the Handler binds to the thread that constructs the activity, which is the main
     * thread, so every branch may touch views directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each branch appends its own text, and a single LogUtils.i call after the dispatch
            // writes it out.
            StringBuilder logBuilder = new StringBuilder();
            if (msg.what == 123) {
                logBuilder.append("更新打卡记录：\n");
                // 当天有数据，则更新上下班打卡布局
                if (signData.size() != 0) {
                    logBuilder.append("当天有打卡记录：\n");
                    layout_sign_times.setVisibility(View.VISIBLE);
                    layout_sign_history.setVisibility(View.VISIBLE);
                    // 当天打卡次数为1次
                    if (signData.size() == 1) {
                        logBuilder.append("用户当天只有1次打卡，判断为只有上班打卡记录：\n");
                        // 将末次打卡布局隐藏掉.
                        iv_last_sign.setVisibility(View.GONE);
                        shu_line.setVisibility(View.GONE);
                        last_sign_time.setVisibility(View.GONE);
                        last_sign_address.setVisibility(View.GONE);
                        // 将首次打卡布局显示
                        iv_first_sign.setVisibility(View.VISIBLE);
                        first_sign_time.setVisibility(View.VISIBLE);
                        first_sign_address.setVisibility(View.VISIBLE);
                        iv_first_sign.setBackgroundResource(R.drawable.sq_last_sign);

                        // 设置值
                        Map<String, String> d = signData.get(0);
                        signTime1 = d.get("signTime");
                        String addr = d.get("addr");
                        String signFrom = d.get("signFrom");
                        first_sign_time.setText("首次打卡 " + signTime1);
                        first_sign_address.setText(addr);
                        // A signFrom of "mobile" hides the attendance-machine tag. Any other value
                        // shows it, matching the log texts.
                        if (signFrom.equals("mobile")) {
                            logBuilder.append("用户上班打卡是用考勤机外的设备");
                            first_kaoqinji.setVisibility(View.GONE);
                        } else {
                            logBuilder.append("用户上班打卡是使用考勤机");
                            first_kaoqinji.setVisibility(View.VISIBLE);
                        }

                    } else {// 当天打卡次数为2次或2次以上
                        logBuilder.append("用户当天有1次以上打卡记录，判断为有上下班打卡记录：\n");
                        // 将末次打卡布局显示
                        iv_last_sign.setVisibility(View.VISIBLE);
                        shu_line.setVisibility(View.VISIBLE);
                        last_sign_time.setVisibility(View.VISIBLE);
                        last_sign_address.setVisibility(View.VISIBLE);
                        // 将首次打卡布局显示
                        iv_first_sign.setVisibility(View.VISIBLE);
                        first_sign_time.setVisibility(View.VISIBLE);
                        first_sign_address.setVisibility(View.VISIBLE);
                        // With two or more punches the first row takes the sq_first_sign icon, so
                        // the pair reads as first and last.
                        iv_first_sign.setBackgroundResource(R.drawable.sq_first_sign);

                        // 获取第一次的打卡值
                        Map<String, String> d = signData.get(0);
                        signTime1 = d.get("signTime");
                        String addr = d.get("addr");
                        String signFrom = d.get("signFrom");
                        first_sign_time.setText("首次打卡 " + signTime1);
                        first_sign_address.setText(addr);
                        if (signFrom.equals("mobile")) {
                            logBuilder.append("用户首次打卡是用考勤机外的设备\n");
                            first_kaoqinji.setVisibility(View.GONE);
                        } else {
                            logBuilder.append("用户首次打卡是使用考勤机\n");
                            first_kaoqinji.setVisibility(View.VISIBLE);
                        }

                        // 获取最后一次的打卡值
                        Map<String, String> db = signData.get(signData.size() - 1);
                        String signTime2 = db.get("signTime");
                        String addrb = db.get("addr");
                        String signFromb = db.get("signFrom");
                        last_sign_time.setText("末次打卡 " + signTime2);
                        last_sign_address.setText(addrb);
                        if (signFromb.equals("mobile")) {
                            logBuilder.append("用户末次打卡是用考勤机外的设备");
                            last_kaoqinji.setVisibility(View.GONE);
                        } else {
                            logBuilder.append("用户末次打卡是使用考勤机");
                            last_kaoqinji.setVisibility(View.VISIBLE);
                        }
                    }
                    // The label shows the count, for example "3次打卡". Tapping it opens the full
                    // history dialog built from the same signData list.
                    sign_data_times.setText(signData.size() + "次打卡");
                    sign_data_times.setVisibility(View.VISIBLE);
                } else {// 当天没有签过到
                    logBuilder.append("用户当天没有打卡记录");
                    layout_sign_times.setVisibility(View.GONE);
                    layout_sign_history.setVisibility(View.GONE);
                    sign_data_times.setVisibility(View.GONE);
                }
            } else if (msg.what == 111) {
                logBuilder.append("有考勤异常次数的提醒");
                text_daka_rili_unread.setVisibility(View.VISIBLE);
                text_daka_rili_unread.setText((String) msg.obj);
            } else if (msg.what == 222) {
                logBuilder.append("所有考勤异常已被解决");
                text_daka_rili_unread.setVisibility(View.INVISIBLE);
            } else if (msg.what == 999) {
                // 更新此刻的时间
                daka_time.setText(CalUtil.getDateOrTime(false));
                // 更新在岗时间 如果首次打卡时间不为空
                if (StringUtils.isNotEmpty(signTime1)) {
                    work_time_in.setVisibility(View.VISIBLE);
                    String[] t = signTime1.split(":");
                    int signTime1h = Integer.parseInt(t[0]);
                    int signTime1m = Integer.parseInt(t[1]);
                    int signTime1s = Integer.parseInt(t[2]);
                    String[] t2 = CalUtil.getDateOrTime(false).split(":");
                    int signTime2h = Integer.parseInt(t2[0]);
                    int signTime2m = Integer.parseInt(t2[1]);
                    int signTime2s = Integer.parseInt(t2[2]);

                    int h = signTime2h - signTime1h;
                    int m = signTime2m - signTime1m;
                    int s = signTime2s - signTime1s;
                    // A negative seconds difference borrows one minute. The seconds value itself
                    // is never displayed, so it is not normalised.
                    if (s < 0) {
                        m--;
                    }
                    // A negative minute difference borrows one hour and adds 60 minutes. This is
                    // how -21 minutes becomes 39 minutes in the example above.
                    if (m < 0) {
                        h--;
                        m += 60;
                    }
                    // Under one hour only minutes are shown. For example, a difference of 0h 12m
                    // gives "12分钟".
                    if (h > 0) {
                        work_time_in.setText(h + "小时" + m + "分钟");
                    } else {
                        work_time_in.setText(m + "分钟");
                    }
                } else {
                    work_time_in.setVisibility(View.GONE);
                }

                // The tick reschedules itself every second. removeCallbacksAndMessages(null) in
                // onDestroy is what ends the loop.
                mHandler.sendEmptyMessageDelayed(999, 1000);
            } else if (msg.what == 1000) {
                // 取消旧的请求后重新获取考勤点
                if (dakaPointsReq != null) {
                    if (!dakaPointsReq.isCancelled()) {
                        dakaPointsReq.cancel(true);
                    }
                    dakaPointsReq = null;
                }
                getDakaPoints();
            } else if (msg.what == 10000) {
                // Posted by addPolygonFence. arg1 is the polygon's index in the electronic-fence
                // data, and obj is its vertex list. The index becomes the fence customId, which
                // GeoFenceReceiver later parses to find the polygon's name.
                @SuppressWarnings("unchecked")
                List<DPoint> dPoints = (List<DPoint>) msg.obj;
                String customId = String.valueOf(msg.arg1);

                logBuilder.append("开始创建单围栏：\n");
                logBuilder.append("点位数 -> ");
                logBuilder.append(dPoints.size());
                logBuilder.append(",customId -> ");
                logBuilder.append(customId);

                // fenceClient is non-null here because addPolygonFence, the only sender of 10000,
                // runs from initFenceClient after the client is created.
                fenceClient.addGeoFence(dPoints, customId);
            }

            LogUtils.i(DaKaActivity.class.getSimpleName(), logBuilder.toString());

            super.handleMessage(msg);
        }
    };
    /**
     * Read from the launch Intent. Only top_bgcolor is used, to tint the header and the status
     * bar.
     */
    private Menu menu;
    /**
     * Created anew on each punch tap and released by destoryLockHelper after a successful punch.
     */
    private SignHelper signHelper;
    private RelativeLayout layout_daka_rili;
    private TextView text_daka_rili_unread;
    private RelativeLayout layout_sign_history;
    private RelativeLayout daka_layout_img_in, daka_layout_img_out;
    /**
     * Profile values cached in preferences and read in onCreate. workcode, lastname and
     * departmentname fill the header when Constants.contactItem lacks a name or department.
     */
    private String workcode;
    private String departmentname;
    private String departmentid;
    private String cardNo;
    private String lastname;
    private TextView first_kaoqinji;
    private TextView last_kaoqinji;
    private LinearLayout layout_sign_times;
    private TextView first_sign_time;
    private TextView first_sign_address;
    private TextView last_sign_time;
    private TextView last_sign_address;
    private TextView work_time_in;
    private TextView work_time_out;
    private TextView daka_time;
    private TextView daka_address;
    private TextView daka_address_in;
    private TextView title_time;
    private ImageView iv_first_sign;
    private ImageView iv_last_sign;
    private TextView sign_data_times;
    private View shu_line;
    private TextView daka_name;
    private TextView daka_workcode;
    private TextView daka_deparment;
    /**
     * Today's first punch time as H:M:S, set by message 123 and read by message 999 every second.
     * While it is empty, the on-duty label stays hidden.
     */
    private String signTime1;
    private ImageView daka_head;
    /**
     * Latest fix from the location listener. A value of 0.0 means no fix has arrived yet, and
     * reverse geocoding is skipped while either coordinate is 0.0. Both values are passed to the
     * map screen and to SignHelper.doSign.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption;
    /**
     * Address forwarded to the map screen. It comes from the fix's own address or from reverse
     * geocoding, and is set to "定位失败" when the listener receives a null location.
     */
    private String location_address;
    /**
     * 获取签到地址后，经纬度进行反解，的接口
     */
    private GeocodeSearch geocoderSearch;
    /**
     * 判断此时地理位置是不否在范围内
     */
    boolean isInPoint;
    /**
     * 获取到的考勤数据 list
     */
    private ArrayList<Map<String, String>> signData = new ArrayList<>();
    /**
     * Coordinates of the attendance point whose addr equals "JJ". They are forwarded to the map
     * screen only when both are non-empty.
     */
    private String jjLatitude;
    private String jjLongitude;
    private String server;
    /**
     * 获取考勤点的请求任务
     */
    private AsyncTask<Void, Void, JSONObject> dakaPointsReq = null;
    /**
     * 是否在考勤范围
     */
    private boolean isAttendanceRange = false;

    /**
     * 地理围栏客户端
     */
    private GeoFenceClient fenceClient = null;

    /**
     * 围栏触发动作（进入）
     */
    private int activatesAction = 1;

    /**
     * 初始化阶段已触发围栏广播的次数（从1开始计）
     */
    private int initialFenceTouchTimesAddOne = 1;

    /**
     * 经纬度，范围坐标集合
     */
    private JSONArray mElectronicFenceData;

    /**
     * 是否有电子围栏点位
     */
    private boolean hasFencePoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts tracing before the transition and super.onCreate, so the trace covers the whole
        // creation path that activityCreateEndIns closes at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        super.onCreate(savedInstanceState);
        // The request runs asynchronously before the layout is set. Until its response arrives,
        // the hasFencePoints value from preferences decides whether fences or the circle test
        // govern the in-range state.
        getDakaPoints();
        workcode = WeaverApplication.mPref.getString("workcode", "");
        departmentname = WeaverApplication.mPref.getString("departmentname", "");
        departmentid = WeaverApplication.mPref.getString("departmentid", "");
        cardNo = WeaverApplication.mPref.getString("cardNo", "");
        lastname = WeaverApplication.mPref.getString("lastname", "");
        // Persisted by initFence in an earlier session. It lets the map buttons and the location
        // listener pick the right in-range source before this session's fence data arrives.
        hasFencePoints = WeaverApplication.mPref.getBoolean("hasFencePoints", false);

        setContentView(R.layout.daka_activity);
        // Runs before initView, and so before locateStart creates the location client.
        PrivacyAgreementOperations.agreeConfirmed(this, PrivacyAgreementOperations.PrivacyOptions.OPTION_LOCATION);

        Intent intent = getIntent();
        if (intent != null) {
            server = intent.getStringExtra("server");
            menu = (Menu) intent.getSerializableExtra("menu");
        }
        // Any failure while applying the menu colour is logged and ignored, so the rest of the
        // screen still builds.
        try {
            if (menu != null) {
                View v = findViewById(R.id.head_layout_daka);
                v.setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Constants.contactItem == null) {//防止意外被回收掉！！！
            // Restores the profile written to the "contactItem" file by getUserInfo. initView then
            // reads its name, work code and department.
            Constants.contactItem = (ContactItem) ObjectToFile.readObject("contactItem");
        }

        // initView must follow setContentView and the Intent parsing. It looks up views, then
        // starts the clock tick, location and two network loads.
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 获取考勤点
     */
    private void getDakaPoints() {
        // Only one request runs at a time: a new task starts only when dakaPointsReq is null or
        // cancelled, and both callbacks reset it to null. On code "200" the response's radius,
        // JJ_radius, isUseChecking and parsed PointItem list go into Constants, and its
        // electronicFenceData becomes this screen's fences. On failure, message 1000 retries after
        // ten seconds, repeating until a request succeeds or the handler is cleared.
        if (dakaPointsReq == null || dakaPointsReq.isCancelled()) {
            dakaPointsReq = EMobileTask.doAsync(
                    DaKaActivity.this, "", "",
                    new Callable<JSONObject>() {
                        @Override
                        public JSONObject call() throws Exception {
                            String url = "/jfinal/user/getAttendancePoint";
                            url = WeaverUtil.getAuthUrl(DaKaActivity.this, url);
                            OkHttpHelper okhttpHelper = OkHttpHelper.getInstance(DaKaActivity.this);
                            return okhttpHelper.getAndGetJson(url);
                        }
                    }, new Callback<JSONObject>() {
                        @Override
                        public void onCallback(JSONObject json) {
                            // The response is applied only while either the shared point list or
                            // this screen's fence data is still missing. mElectronicFenceData
                            // belongs to this instance, so a newly opened screen parses the
                            // response even when Constants.pointItemList survives from an earlier
                            // one.
                            if (Constants.pointItemList == null || mElectronicFenceData == null) {
                                if (json != null) {
                                    String code = ActivityUtil.getDataFromJson(json, "code");
                                    if (code.equals("200")) {
                                        String radius = ActivityUtil.getDataFromJson(json, "radius");
                                        String jjRadius = ActivityUtil.getDataFromJson(json, "JJ_radius");
                                        Constants.radius = radius;
                                        Constants.jjRadius = jjRadius;
                                        Constants.isUseChecking = ActivityUtil.getDataFromJson(json, "isUseChecking");
                                        JSONArray jsonArrData = ActivityUtil.getJSONArrDataFromJson(json, "data");
                                        try {
                                            // The list is built locally and assigned only after
                                            // the loop completes. A JSONException part-way through
                                            // leaves the previous Constants.pointItemList in
                                            // place.
                                            List<PointItem> dpointItem = new ArrayList<>();
                                            for (int i = 0; i < jsonArrData.length(); i++) {
                                                PointItem pointItem = new PointItem();
                                                JSONObject jsonObject = jsonArrData.getJSONObject(i);
                                                String addr = ActivityUtil.getDataFromJson(jsonObject, "addr");
                                                String id = ActivityUtil.getDataFromJson(jsonObject, "id");
                                                String latitude = ActivityUtil.getDataFromJson(jsonObject, "latitude");
                                                String longitude = ActivityUtil.getDataFromJson(jsonObject, "longitude");
                                                String name = ActivityUtil.getDataFromJson(jsonObject, "name");
                                                String orgId = ActivityUtil.getDataFromJson(jsonObject, "orgId");
                                                String orgName = ActivityUtil.getDataFromJson(jsonObject, "orgName");
                                                pointItem.addr = addr;
                                                pointItem.id = id;
                                                pointItem.latitude = latitude;
                                                pointItem.longitude = longitude;
                                                pointItem.name = name;
                                                pointItem.orgId = orgId;
                                                pointItem.orgName = orgName;
                                                dpointItem.add(pointItem);

                                                // Keeps the "JJ" point's raw coordinate strings for
                                                // the map screen. If several entries have that addr,
                                                // the last one wins.
                                                if ("JJ".equals(addr)) {
                                                    jjLatitude = ActivityUtil.getDataFromJson(jsonObject, "latitude");
                                                    jjLongitude = ActivityUtil.getDataFromJson(jsonObject, "longitude");
                                                }
                                            }
                                            Constants.pointItemList = dpointItem;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The fence data is read outside the point-parsing try, so
                                        // fences are still built when point parsing failed.
                                        // initFence also records in preferences whether any
                                        // polygons came back.
                                        mElectronicFenceData = ActivityUtil.getJSONArrDataFromJson(json, "electronicFenceData");
                                        initFence(mElectronicFenceData);
                                    } else {
                                        LogUtils.e("DakaDebug", "打卡页面打卡点信息 msg ==> " + ActivityUtil.getDataFromJson(json, "msg"));
                                    }
                                }
                            }

                            // Reset on every success path, including ignored and non-200
                            // responses, so a later call may start a new request.
                            dakaPointsReq = null;
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception pCallbackValue) {
                            dakaPointsReq = null;
                            // 失败后10秒再重新获取
                            mHandler.sendEmptyMessageDelayed(1000, 10 * 1000);
                            LogUtils.e("DakaDebug", "pCallbackValue.toString() ==> " + pCallbackValue.toString());
                        }
                    });
        }
    }

    /**
     * Binds views and click handlers, fills the header, and then starts the live work in a fixed
     * order: the 999 tick, locateStart, loadSignData and loadRiliUnreadData. Every view that the
     * handler, location listener and load callbacks write to is looked up before those starters
     * run.
     */
    private void initView() {
        work_time_in = (TextView) findViewById(R.id.work_time_in);
        work_time_out = (TextView) findViewById(R.id.work_time_out);
        first_sign_time = (TextView) findViewById(R.id.first_sign_time);
        layout_daka_rili = (RelativeLayout) findViewById(R.id.layout_daka_rili);
        text_daka_rili_unread = (TextView) findViewById(R.id.text_daka_rili_unread);
        // Opens the server's attendance calendar page in the in-app web view. This is where the
        // anomalies counted in the badge can be viewed.
        layout_daka_rili.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(DaKaActivity.this, WebViewActivityNew.class);
                intent.putExtra("title", "考勤日历");
                intent.putExtra("url", Constants.application_server_address + "/mobilemode/apps/document/thridSite/openTimeManageAttendanceCalendarHomePage.jsp");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        last_sign_time = (TextView) findViewById(R.id.last_sign_time);
        last_sign_address = (TextView) findViewById(R.id.last_sign_address);
        first_sign_address = (TextView) findViewById(R.id.first_sign_address);
        layout_sign_times = (LinearLayout) findViewById(R.id.layout_sign_times);
        layout_sign_history = (RelativeLayout) findViewById(R.id.layout_sign_history);
        daka_layout_img_out = (RelativeLayout) findViewById(R.id.daka_layout_img_out);
        daka_layout_img_in = (RelativeLayout) findViewById(R.id.daka_layout_img_in);
        // 首次打卡的标志，末次打卡的标志.
        iv_first_sign = (ImageView) findViewById(R.id.iv_first_sign);
        iv_last_sign = (ImageView) findViewById(R.id.iv_last_sign);
        shu_line = findViewById(R.id.shu_line);
        // 一共打卡的次数
        sign_data_times = (TextView) findViewById(R.id.sign_data_times);
        // The count label opens a dialog listing every entry of signData.
        sign_data_times.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showSignHistoryDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 考勤机
        first_kaoqinji = (TextView) findViewById(R.id.first_kaoqinji);
        last_kaoqinji = (TextView) findViewById(R.id.last_kaoqinji);
        // The header back button goes through the overridden finish, so it gets the same exit
        // animation as the back key.
        findViewById(R.id.daka_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //帮助
        findViewById(R.id.daka_help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(DaKaActivity.this, WebViewActivityNew.class);
                intent.putExtra("url",
                        Constants.application_server_address + "/mobilemode/appHomepageViewWrap.jsp?appHomepageId=202&documentid=94642");
                intent.putExtra("title", "帮助");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 头像
        daka_head = (ImageView) findViewById(R.id.daka_head);
        // 用户姓名 ,工号，部门.
        daka_name = (TextView) findViewById(R.id.daka_name);
        daka_workcode = (TextView) findViewById(R.id.daka_workcode);
        daka_deparment = (TextView) findViewById(R.id.daka_deparment);
        // 内部员工Id
        String emLoginId = WeaverApplication.config.contacts.saicLoginId;
        LogUtils.d("DakaDebug", "打卡页面获取用户头像 emLoginId ==> " + emLoginId);
        String myHeaderUrl = Constants.application_server_address + "/user/weaver.file.FileDownload/" + "usericon?download=0&loginid=" + emLoginId;
        LogUtils.d("DakaDebug", "打卡页面获取用户头像 myHeaderUrl ==> " + myHeaderUrl);

        // Memory and disk caching are both disabled, so the avatar is downloaded again each time
        // the screen opens. The default picture shows until the download completes.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.touxiang_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideUtil.getInstance().load(this, daka_head, myHeaderUrl, options, null);
        // Header source priority: Constants.contactItem when its name and department are
        // non-empty, then the preference values when name and department are non-empty, and
        // otherwise a getUserInfo request, which fills the header when it answers.
        if (Constants.contactItem != null && StringUtils.isNotEmpty(Constants.contactItem.lastname) && StringUtils.isNotEmpty(Constants.contactItem.dept)) {
            LogUtils.e("DakaDebug", "打卡页面 lastname ==> " + Constants.contactItem.lastname);
            LogUtils.e("DakaDebug", "打卡页面 workcode ==> " + Constants.contactItem.workcode);
            LogUtils.e("DakaDebug", "打卡页面 dept ==>" + Constants.contactItem.dept);

            daka_name.setText(Constants.contactItem.lastname + "");
            daka_workcode.setText(Constants.contactItem.workcode + "" + "");
            daka_deparment.setText(Constants.contactItem.dept + "");
        } else if (StringUtils.isNotEmpty(lastname) && StringUtils.isNotEmpty(departmentname)) {
            LogUtils.e("DakaDebug", "打卡页面sf lastname ==> " + lastname);
            LogUtils.e("DakaDebug", "打卡页面sf workcode ==> " + workcode);
            LogUtils.e("DakaDebug", "打卡页面sf departmentname ==>" + departmentname);

            daka_name.setText(lastname);
            daka_workcode.setText(workcode);
            daka_deparment.setText(departmentname);
        } else {
            getUserInfo();
        }
        title_time = (TextView) findViewById(R.id.title_time);
        // Date and weekday are set once. Only daka_time is refreshed by the tick.
        title_time.setText(
                CalUtil.getDateOrTime(true) + " " + CalUtil.getWeekStr(this));

        // The punch image and the text under it both call daka().
        findViewById(R.id.daka_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                daka();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.daka_layout_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                daka();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 打卡的时间
        daka_time = (TextView) findViewById(R.id.daka_time);
        daka_time.setText(CalUtil.getDateOrTime(false));
        // 打卡的地址
        daka_address = (TextView) findViewById(R.id.daka_address);
        // Opens the map screen with the current fix and address. The "isInPoint" extra carries
        // isInFence when fences exist, and otherwise the circle-test result.
        daka_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(DaKaActivity.this, PickOrShowMapActivity.class);
                if (StringUtils.isNotEmpty(jjLatitude) && StringUtils.isNotEmpty(jjLongitude)) {
                    intent.putExtra("jjLatitude", jjLatitude);
                    intent.putExtra("jjLongitude", jjLongitude);
                }
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                intent.putExtra("addr", "" + location_address);
                intent.putExtra("title", "考勤打卡");
                if (hasFencePoints) {
                    intent.putExtra("isInPoint", isInFence);
                } else {
                    intent.putExtra("isInPoint", isInPoint);
                }
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 打卡位置
        daka_address_in = (TextView) findViewById(R.id.daka_address_in);
        //更新启动计时器
        mHandler.sendEmptyMessageDelayed(999, 1000);
        // 打开定位.(第一次打开，更新位置文字与考勤判断)
        locateStart();
        // Same map launch as tapping the address text, with the same in-range source rule.
        findViewById(R.id.daka_dingwei).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(DaKaActivity.this, PickOrShowMapActivity.class);
                if (StringUtils.isNotEmpty(jjLatitude) && StringUtils.isNotEmpty(jjLongitude)) {
                    intent.putExtra("jjLatitude", jjLatitude);
                    intent.putExtra("jjLongitude", jjLongitude);
                }
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                intent.putExtra("addr", "" + location_address);
                intent.putExtra("title", "考勤打卡");
                if (hasFencePoints) {
                    intent.putExtra("isInPoint", isInFence);
                } else {
                    intent.putExtra("isInPoint", isInPoint);
                }
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 加载签到记录的数据
        loadSignData();
        // 加载考勤日历的数据
        loadRiliUnreadData();
    }

    /**
     * 打开定位。在 initView 里面最后进行调用。
     */
    private void locateStart() {
        try {
            // The client is created only once. While mLocationClient is non-null, a further call
            // starts nothing.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Each non-null fix overwrites latitude and longitude, even when the fix
                        // carries an error and zero coordinates.
                        if (null != aMapLocation) {
                            latitude = aMapLocation.getLatitude();
                            longitude = aMapLocation.getLongitude();
                            // Because setNeedAddress(false) is set below, fixes carry no address.
                            // The reverse-geocoding branch is therefore what normally fills
                            // location_address.
                            if (StringUtils.isNotEmpty(aMapLocation.getAddress())) {
                                location_address = aMapLocation.getAddress();
                            } else {
                                if (latitude != 0.0 && longitude != 0.0) {
                                    // 开始地址的逆解析.
                                    setCurrentLocationDetails();
                                }
                            }
                            // Without fences, each fix re-runs the circle test and updates the
                            // layout. With fences, the geofence broadcasts own the in-range state,
                            // and the fix leaves the layout alone.
                            if (!hasFencePoints) {
                                //确定 在岗还是非在岗.
                                isInPoint = LocalUtil.isInPoint(latitude, longitude);
                                LogUtils.i(DaKaActivity.class.getSimpleName(), "圆圈的 locateByCircle.mLocationClient.onLocationChanged 触发，isInPoint = " + isInPoint + ", setlayoutVisibile(" + isInPoint + ")");
                                setlayoutVisibile(isInPoint);
                            }
                        } else {
                            // A null location marks the user out of range and asks them to open
                            // the location permission settings.
                            location_address = "定位失败";
                            LogUtils.i(DaKaActivity.class.getSimpleName(), "圆圈的 locateByCircle.mLocationClient.onLocationChanged 触发，且AMapLocation aMapLocation为空, setlayoutVisibile(false)");
                            setlayoutVisibile(false);
                            //提醒打开定位
                            showOpenDingwei();
                        }
                    }
                });
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //间隔2秒定位一次
                mLocationOption.setInterval(2000);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(false);
                //设置联网超时时间
                mLocationOption.setHttpTimeOut(2000);
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setMockEnable(false);
                mLocationOption.setWifiScan(true);
                //设置GPS优先，只在高精度模式下有效
                mLocationOption.setGpsFirst(false);
                //设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }
        } catch (Exception e) {
            // A failure while creating or starting the client is logged. The screen continues
            // without location updates.
            e.printStackTrace();
        }

    }

    /**
     * 初始化围栏
     */
    private void initFence(JSONArray pData) {
        // The flag is true only for a non-null, non-empty array. For example, an empty array gives
        // false: no fence client is built and the circle test governs on the next fix. commit
        // writes synchronously, so the next onCreate reads the new value.
        hasFencePoints = pData != null && pData.length() > 0;
        WeaverApplication.mPref.edit().putBoolean("hasFencePoints", hasFencePoints).commit();
        if (hasFencePoints) {
            initFenceClient(pData);
        }
    }

    /**
     * 获取签到记录的数据
     */
    private void loadSignData() {
        // Fetches today's punch records. When the response has a "historycheck" array, signData is
        // cleared, refilled with one map per record, and message 123 is posted. With no array, the
        // previous list and layout stay as they are. Failures are ignored. The method runs again
        // after each successful punch.
        EMobileTask.doAsync(DaKaActivity.this, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(DaKaActivity.this, "/mobile/plugin/Checkinfo.jsp?type=historycheck");
                OkHttpHelper okhttpHelper = OkHttpHelper.getInstance(DaKaActivity.this);
                return okhttpHelper.getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                // 直接取出数据。
                //形同 [{},{},{}....]
                JSONArray jsonData = ActivityUtil.getJSONArrDataFromJson(json, "historycheck");
                //如果不为空，才开始记录数据
                if (jsonData != null) {
                    signData.clear();
                    for (int i = 0; i < jsonData.length(); i++) {
                        Map<String, String> values = new HashMap<String, String>();
                        JSONObject object = null;
                        try {
                            object = jsonData.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String signDate = ActivityUtil.getDataFromJson(object, "signDate");
                        String signFrom = ActivityUtil.getDataFromJson(object, "signFrom");
                        String isInCom = ActivityUtil.getDataFromJson(object, "isInCom");
                        String signTime = ActivityUtil.getDataFromJson(object, "signTime");
                        String signType = ActivityUtil.getDataFromJson(object, "signType");
                        String longitude = ActivityUtil.getDataFromJson(object, "longitude");
                        String addr = ActivityUtil.getDataFromJson(object, "addr");
                        String latitude = ActivityUtil.getDataFromJson(object, "latitude");
                        values.put("signDate", signDate);
                        values.put("signFrom", signFrom);
                        values.put("isInCom", isInCom);// 是否在岗
                        values.put("signTime", signTime);// 打卡时间
                        values.put("signType", signType);
                        values.put("longitude", longitude);// 经度
                        // Spaces are removed from the address before it is stored, so the summary
                        // rows and history list show it compacted.
                        values.put("addr", addr.replace(" ", ""));
                        values.put("latitude", latitude);// 纬度
                        signData.add(values);
                    }
                    // Sent only after the whole list is rebuilt, so the handler never sees a
                    // partly filled signData.
                    mHandler.sendEmptyMessage(123);

                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
            }
        });
    }

    /**
     * 获取考勤日历未读异常数据
     */

    private void loadRiliUnreadData() {
        // Maps the "data" field to the badge. "0" or an empty value sends 222 to hide it. Any
        // other text, such as "3", is sent with 111 and displayed as is. A network failure also
        // hides the badge.
        EMobileTask.doAsync(DaKaActivity.this, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(DaKaActivity.this, "/mobilemode/apps/document/thridSite/getPunchCardInfo.jsp");
                OkHttpHelper okhttpHelper = OkHttpHelper.getInstance(DaKaActivity.this);
                return okhttpHelper.getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                // 直接取出数据。
                String data = ActivityUtil.getDataFromJson(json, "data");
                if (StringUtils.isNotEmpty(data)) {
                    if (data.equals("0")) {
                        mHandler.sendEmptyMessage(222);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = data;
                        msg.what = 111;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    mHandler.sendEmptyMessage(222);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                mHandler.sendEmptyMessage(222);
            }
        });
    }

    private void setlayoutVisibile(boolean pIsInPoint) {
        // Sets isAttendanceRange, which the reverse-geocoding callback checks before overwriting
        // daka_address. In range, the in-range image, the in-range text and icon, the #FF0BE0D7
        // colour and Constants.pointName as the address are shown. Out of range, the out-of-range
        // image, the warning icon and the #FFFF9F00 colour are shown, and reverse geocoding starts
        // when a fix exists.
        if (pIsInPoint) {
            isAttendanceRange = true;
            daka_layout_img_in.setVisibility(View.VISIBLE);
            daka_layout_img_out.setVisibility(View.GONE);
            daka_address_in.setText("你已进入考勤范围");
            Drawable nav_up = getResources().getDrawable(R.drawable.sq_address_right);
            // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
            // variant. Width uses the intrinsic width and height uses the minimum height.
            nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getMinimumHeight());
            daka_address_in.setCompoundDrawables(nav_up, null, null, null);
            daka_address_in.setCompoundDrawablePadding(ActivityUtil.dip2px(this, 8.0F));
            daka_address_in.setTextColor(Color.parseColor("#FF0BE0D7"));
            daka_address.setText(Constants.pointName);
        } else {
            isAttendanceRange = false;
            daka_layout_img_in.setVisibility(View.GONE);
            daka_layout_img_out.setVisibility(View.VISIBLE);
            daka_address_in.setText("超出考勤范围");
            Drawable nav_up = getResources().getDrawable(R.drawable.sq_address_wrong);
            nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getMinimumHeight());
            daka_address_in.setCompoundDrawables(nav_up, null, null, null);
            daka_address_in.setCompoundDrawablePadding(ActivityUtil.dip2px(this, 8.0F));
            daka_address_in.setTextColor(Color.parseColor("#FFFF9F00"));
            // The geocoding result, not the point name, becomes the shown address when out of
            // range.
            if (latitude != 0.0 && longitude != 0.0) {
                // 开始地址的逆解析.
                setCurrentLocationDetails();
            }
        }

    }

    /**
     * 将当前经纬度逆解析为地址
     */
    private void setCurrentLocationDetails() {
        try {
            // The search object and its listener are created only once. Each call then issues a
            // new asynchronous query for the current coordinates.
            if (geocoderSearch == null) {
                LogUtils.e("DakaDebug", "formatAddress: 开始地址逆解析");
                geocoderSearch = new GeocodeSearch(getApplicationContext());
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        // A failed or empty result returns early, leaving both location_address
                        // and the address text unchanged.
                        if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                                || regeocodeResult.getRegeocodeAddress() == null) {
                            LogUtils.e("DakaDebug", "formatAddress: 地址逆解析失败 code ==> " + i);
                            return;
                        }
                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        LogUtils.e("DakaDebug", "formatAddress:" + formatAddress);
                        // When in range, daka_address shows the attendance point name and is not
                        // overwritten. location_address is still updated for the map screen.
                        if (!isAttendanceRange) {
                            daka_address.setText(formatAddress + "");
                        }
                        //请求接口所需的位置地址
                        location_address = formatAddress;
                        LogUtils.d("DakaDebug", "setCurrentLocationDetails location_address ==> " + location_address);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    }
                });
            }
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            // Reverse-geocodes within a 25-metre radius, with the coordinate type given as
            // "autonavi".
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25.0F, "autonavi");
            geocoderSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击之后，判断签到还是签退
     */
    private void daka() {
        // A new SignHelper is made on every tap, with this activity as both context and finish
        // listener. The preference flag under ActivityUtil.getDakaPreKey chooses the first doSign
        // argument: false for punch-in, true for punch-out. onSignedFinish sets the flag after the
        // first successful punch, so every later tap calls doSign(true, ...).
        signHelper = new SignHelper(this, this);
        boolean isSigned = WeaverApplication.mPref.getBoolean(ActivityUtil.getDakaPreKey(this), false);
        if (isSigned) {// 是签退
            LogUtils.d("DakaDebug", "进入签退方法！！！");
            signHelper.doSign(true, latitude, longitude, Constants.pointName);
        } else {// 是签到
            LogUtils.d("DakaDebug", "进入签到方法！！！");
            signHelper.doSign(false, latitude, longitude, Constants.pointName);
        }
    }

    /**
     * The exit animation mirrors the push_left transition set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first press event. A held key's repeats fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by SignHelper.SignFinishListener. This screen ignores the state change.
     */
    @Override
    public void onSignStateChanged(final boolean signed, boolean isPass) {
        // do nothing.
    }

    /**
     * 签到完成的回调 msg里面，解析成： signTime addr
     */
    @Override
    public void onSignedFinish(boolean success, String msg) {
        // On success the helper is released, the punch flag is set if it was not already, the
        // result dialog is shown, and the history is reloaded so the summary and on-duty time
        // refresh. apply writes the flag asynchronously. On failure a toast shows the message, or
        // a default text when it is empty.
        if (success) {
            destoryLockHelper();
            boolean isSigned = WeaverApplication.mPref.getBoolean(ActivityUtil.getDakaPreKey(this), false);
            if (!isSigned) {
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getDakaPreKey(this), true).apply();
            }
            LogUtils.d("DakaDebug", "onSignedFinish msg ==> " + msg);
            showSignSuccessDialog(msg);
            loadSignData();
        } else {
            ActivityUtil.DisplayShortToast(this, StringUtils.isEmpty(msg) ? "打卡失败,请重试" : msg);
        }

    }

    private void destoryLockHelper() {
        if (signHelper != null) {
            // Releases the helper and drops the reference, so the next tap in daka() builds a new
            // one.
            signHelper.destory();
            signHelper = null;
        }
    }

    /**
     * 签到成功后的提示对话框。
     */
    private void showSignSuccessDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(this, R.layout.sign_success_dialog, null);
        LogUtils.d("DakaDebug", "showSignSuccessDialog msg ==> " + msg);
        // msg is split on "&&&" into time and address. For example, "08:59:12&&&Gate 2" gives time
        // "08:59:12" and address "Gate 2". A msg with no separator gives an index error, which is
        // caught and turns the address into an empty string.
        String[] signInfos = msg.split("&&&");
        String signTime = signInfos[0];
        String sign_success_address;
        try {
            sign_success_address = signInfos[1];
        } catch (Exception e) {
            e.printStackTrace();
            sign_success_address = "";
        }
        // 打卡成功的时间。
        TextView sign_success_time = (TextView) dialogView.findViewById(R.id.sign_success_time);
        // 打卡地址
        TextView sign_success_address_view = (TextView) dialogView.findViewById(R.id.sign_success_address);
        // 设置值
        sign_success_time.setText("时间 " + signTime);
        sign_success_address_view.setText(sign_success_address);
        // 确定按钮
        TextView sign_success_sure = (TextView) dialogView.findViewById(R.id.sign_success_sure);
        sign_success_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // alertDialog is effectively final, so the click listener can capture it and close
                // the dialog.
                alertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * 显示打卡历史记录
     */
    private void showSignHistoryDialog() {
        // The adapter reads signData directly, so the dialog lists whatever loadSignData last
        // stored.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.sign_history_dialog, null);
        // 关闭
        dialogView.findViewById(R.id.sign_history_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                alertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 考勤
        ListView sing_data_listview = (ListView) dialogView.findViewById(R.id.listview_sign_history);
        SignHistoryAdapter signHistoryAdapter = new SignHistoryAdapter();
        sing_data_listview.setAdapter(signHistoryAdapter);
        alertDialog.setView(dialogView);
        alertDialog.show();

    }

    /**
     * Adapter over the activity's signData. Every item id is 0, and getView inflates a fresh row
     * each time instead of reusing the passed view.
     */
    private class SignHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return signData.size();
        }

        @Override
        public Object getItem(int position) {
            return signData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View convertView = View.inflate(DaKaActivity.this, R.layout.sign_history_item, null);
            Map<String, String> d = signData.get(position);
            String signTime = d.get("signTime");
            String addr = d.get("addr");
            String signFrom = d.get("signFrom");

            TextView sign_time = (TextView) convertView.findViewById(R.id.sign_time);
            TextView sign_address = (TextView) convertView.findViewById(R.id.sign_address);
            TextView first_kaoqinji = (TextView) convertView.findViewById(R.id.first_kaoqinji);
            View shu_line_history = convertView.findViewById(R.id.shu_line_history);
            View shu_line_history_top = convertView.findViewById(R.id.shu_line_history_top);

            // Rows are numbered from 1. For example, position 0 is labelled "第1次打卡".
            sign_time.setText("第" + (position + 1) + "次打卡 " + signTime);
            sign_address.setText(addr);
            // The attendance-machine tag is shown for every record whose signFrom is not "mobile",
            // the same rule as the summary rows.
            if (!signFrom.equals("mobile")) {
                first_kaoqinji.setVisibility(View.VISIBLE);
            } else {
                first_kaoqinji.setVisibility(View.GONE);
            }
            // Timeline connectors, for example with 3 records: row 0 hides the upper line with
            // INVISIBLE, which keeps its space; row 2 removes the lower line with GONE; row 1
            // shows both.
            if (position == signData.size() - 1) {
                shu_line_history.setVisibility(View.GONE);
            } else {
                shu_line_history.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                shu_line_history_top.setVisibility(View.INVISIBLE);
            } else {
                shu_line_history_top.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    // 展示未开启定位的权限.dialog
    private void showOpenDingwei() {
        // Both branches show a non-cancelable dialog whose confirm button opens this app's
        // settings page. Only the message text differs, and only the older-platform branch also
        // dismisses the dialog on confirm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("去打开定位权限");
            builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(getAppDetailSettingIntent());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();

                }
            });
            builder.create();
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("请到相关设置里面开启应用程序的定位权限");
            builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(getAppDetailSettingIntent());
                    dialog.dismiss();

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();

                }
            });
            builder.create();
            builder.show();
        }
    }

    // 打开应用详情设置页的 Intent
    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI is what the details-settings action needs to open this app's own page.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // API 8 及以下
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }

    /**
     * Required by the parent class. This screen does nothing on an account change.
     */
    @Override
    public void showAccountChange() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every message stops the 999 tick, any pending 1000 retry and any 10000 fence
        // additions that have not run yet.
        mHandler.removeCallbacksAndMessages(null);
        // The receiver is registered only when fences were built. The null check covers the other
        // cases, and the catch absorbs an unregister error.
        try {
            if (mGeoFenceReceiver != null) {
                unregisterReceiver(mGeoFenceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fenceClient != null) {
            // Removes every fence this client added and detaches the listener, so no creation
            // result comes back to the destroyed activity.
            fenceClient.removeGeoFence();
            fenceClient.setGeoFenceListener(null);
        }
        if (mLocationClient != null) {
            // Stops the 2-second fixes before destroying the client.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Turns fence broadcasts into the in-range state. The "event" extra carries the current
     * status: 1 inside, 2 outside, 3 stayed inside, 4 location failed. "customId" is the polygon
     * index assigned in addPolygonFence.
     */
    private class GeoFenceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            if (GEOFENCE_BROADCAST_ACTION_SAIC_MIX.equals(pIntent.getAction())) {
                Bundle bundle = pIntent.getExtras();
                String fenceId = bundle.getString("fenceid");
                String customId = bundle.getString("customId");
                // status标识的是当前的围栏状态，不是转变状态
                int status = bundle.getInt("event");

                //目前完全采用状态的广播去进行消息内容的展示.
                StringBuilder statusStr = new StringBuilder();
                statusStr.append("触发围栏的广播：");
                switch (status) {
                    // 进入围栏
                    case 1:
                        // Enter events only advance the start-up counter, and the return value is
                        // ignored: entering is always applied at once.
                        isFenceInitFinished();
                        statusStr.append("进入围栏 ");
                        if (mElectronicFenceData != null) {
                            try {
                                int customIdInt = Integer.parseInt(customId);
                                // The index in customId picks the polygon from
                                // mElectronicFenceData. The loop overwrites on each vertex, so the
                                // last vertex's name and addr end up in Constants.pointName and
                                // Constants.pointAddr, which setlayoutVisibile then shows.
                                JSONArray subFenceData = mElectronicFenceData.getJSONArray(customIdInt);
                                for (int j = 0; j < subFenceData.length(); j++) {
                                    JSONObject subObject = subFenceData.getJSONObject(j);
                                    String addr = ActivityUtil.getDataFromJson(subObject, "addr");
                                    Constants.pointName = ActivityUtil.getDataFromJson(subObject, "name");
                                    Constants.pointAddr = addr;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isInFence = true;
                        setlayoutVisibile(true);
                        break;
                    // 离开围栏
                    case 2:
                        // Leave events are dropped until start-up is judged finished. For example,
                        // with two polygons, a start-up pair of enter(0) then leave(1) uses the
                        // first two counter steps and the leave is ignored, so being in polygon 0
                        // is not undone by polygon 1.
                        if (isFenceInitFinished()) {
                            statusStr.append("离开围栏 ");
                            isInFence = false;
                            setlayoutVisibile(false);
                        }
                        break;
                    // 停留在围栏内
                    case 3:
                        statusStr.append("停留在围栏内 ");
                        isInFence = true;
                        setlayoutVisibile(true);
                        break;
                    // 定位失败
                    case 4:
                        statusStr.append("定位失败");
                        // A location failure inside the fence client marks the user out of range
                        // without touching the start-up counter.
                        isInFence = false;
                        setlayoutVisibile(false);
                        break;
                    default:
                        break;
                }

                // Fence ids are added to the log only when the status is not a location failure.
                if (status != 4) {
                    if (!TextUtils.isEmpty(customId)) {
                        statusStr.append(" customId: ");
                        statusStr.append(customId);
                    }
                    statusStr.append(" fenceId: ");
                    statusStr.append(fenceId);
                    statusStr.append(" status: ");
                    statusStr.append(status);
                }

                LogUtils.i(DaKaActivity.class.getSimpleName(), statusStr.toString());
            }
        }
    }

    /**
     * 初始化围栏客户端并创建多边形围栏
     */
    private void initFenceClient(JSONArray pData) {
        // The client is created and configured only once. It broadcasts through a PendingIntent
        // carrying the shared action. Activate action 7 combines enter, leave and stay, as the
        // comment below says. Each call then rebuilds all polygons and makes sure the receiver is
        // registered.
        if (fenceClient == null) {
            fenceClient = new GeoFenceClient(getApplicationContext());
            fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION_SAIC_MIX);
            fenceClient.setGeoFenceListener(this);
            // 进入、离开、停留均触发
            fenceClient.setActivateAction(7);
        }

        //绘制多边形点位
        addPolygonFence(pData);
        //创建并注册接收器
        initFenceReceiverAndRegist();
    }

    /**
     * Created and registered on first use by initFenceReceiverAndRegist. onDestroy unregisters it
     * when it is non-null.
     */
    private GeoFenceReceiver mGeoFenceReceiver;

    private void initFenceReceiverAndRegist() {
        // Registers the receiver only once, even when fences are rebuilt.
        if (mGeoFenceReceiver == null) {
            mGeoFenceReceiver = new GeoFenceReceiver();
            //设置接受广播的action字符串
            IntentFilter mGeoFenceFilter = new IntentFilter();
            mGeoFenceFilter.addAction(GEOFENCE_BROADCAST_ACTION_SAIC_MIX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the receiver is registered as not exported, so broadcasts
                // from other apps do not reach it.
                registerReceiver(mGeoFenceReceiver, mGeoFenceFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mGeoFenceReceiver, mGeoFenceFilter);
            }
        }
    }

    private void addPolygonFence(JSONArray pData) {
        // Clears the existing fences first, so a repeated call replaces the polygons instead of
        // adding duplicates.
        fenceClient.removeGeoFence();

        try {
            for (int i = 0; i < pData.length(); i++) {
                // The polygon's index is its customId. GeoFenceReceiver parses it back to find the
                // polygon's vertex data.
                String customId = String.valueOf(i);
                List<DPoint> dPoints = new ArrayList<>();
                JSONArray subFenceData = pData.getJSONArray(i);
                for (int j = 0; j < subFenceData.length(); j++) {
                    JSONObject subObject = subFenceData.getJSONObject(j);
                    String subObjectLatitude = ActivityUtil.getDataFromJson(subObject, "latitude");
                    String subObjectLongitude = ActivityUtil.getDataFromJson(subObject, "longitude");
                    // Every vertex needs numeric latitude and longitude strings. A parse failure
                    // jumps to the catch and ends the loop, but polygons already posted are still
                    // created.
                    dPoints.add(new DPoint(Double.parseDouble(subObjectLatitude), Double.parseDouble(subObjectLongitude)));
                }
                // 每个围栏间隔200毫秒依次创建
                mHandler.sendMessageDelayed(mHandler.obtainMessage(10000, Integer.parseInt(customId), 0, dPoints), i * 200L);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creation results are only logged. An errorCode of 0 means the fence was created.
     */
    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        if (errorCode == 0) {
            LogUtils.i(DaKaActivity.class.getSimpleName(), "单围栏创建成功：-> customId : " + customId);
        } else {
            LogUtils.i(DaKaActivity.class.getSimpleName(), "单围栏创建失败：-> customId : " + customId + ", errorCode : " + errorCode);
        }
    }

    /**
     * Latched true once the start-up phase of fence broadcasts has passed, after which
     * isFenceInitFinished returns true at once.
     */
    private boolean isFenceInited;

    /**
     * In-range state from fence broadcasts. It is forwarded to the map screen when hasFencePoints
     * is true.
     */
    private boolean isInFence;

    /**
     * 围栏数据是否准备就绪
     *
     * @return 是否完全初始化完毕？
     */
    private boolean isFenceInitFinished() {
        // Counts start-up broadcasts against the number of polygons, N.
        // initialFenceTouchTimesAddOne starts at 1, and each call with a value up to N increments
        // it and returns false. The first call that finds it above N latches isFenceInited and
        // returns true. For example, with N=2 the first two calls return false and the third
        // returns true. With no fence data it returns false and leaves the counter unchanged.
        if (isFenceInited) {
            return true;
        } else {
            if (mElectronicFenceData != null && mElectronicFenceData.length() > 0) {
                if (initialFenceTouchTimesAddOne <= mElectronicFenceData.length()) {
                    initialFenceTouchTimesAddOne++;
                    isFenceInited = false;
                } else {
                    isFenceInited = true;
                }

                if (isFenceInited) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重新获取用户信息
     */

    private void getUserInfo() {
        // Fetches the user profile and repairs the cached copies: preferences, the app config's
        // contacts, Constants.contactItem and the "contactItem" file that onCreate reads back.
        // Code "200" stores the basic fields and, when both cardNo and workcode are non-empty,
        // also stores those and tags the monitoring and analytics SDKs with the work code. Code
        // "400" stores only the basic fields. Both codes then fill the header. Failures are only
        // logged.
        EMobileTask.doAsync(DaKaActivity.this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = "/jfinal/user/getUserInfo";
                url = WeaverUtil.getAuthUrl(DaKaActivity.this, url);
                OkHttpHelper okhttpHelper = OkHttpHelper.getInstance(
                        DaKaActivity.this);
                return okhttpHelper.getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                if (json != null) {
                    String code = ActivityUtil.getDataFromJson(json, "code");
                    if (code.equals("200")) {
                        try {
                            JSONObject dataJoin = ActivityUtil.getJSONFromJson(json,
                                    "data");// 得到里面data键的 Json 格式
                            ContactItem item = new ContactItem();
                            String loginid = ActivityUtil.getDataFromJson(dataJoin, "loginid");//返回的是saic_login_id
                            String workcode = ActivityUtil.getDataFromJson(dataJoin, "workcode");
                            String departmentname = ActivityUtil.getDataFromJson(dataJoin, "departmentname");
                            String departmentid = ActivityUtil.getDataFromJson(dataJoin, "departmentid");
                            String cardNo = ActivityUtil.getDataFromJson(dataJoin, "cardNo");
                            String lastname = ActivityUtil.getDataFromJson(dataJoin, "lastname");
                            // Each key is written with its own synchronous commit, so the values
                            // are on disk before the item is built.
                            WeaverApplication.mPref.edit().putString("id", loginid).commit();
                            WeaverApplication.mPref.edit().putString("departmentname", departmentname).commit();
                            WeaverApplication.mPref.edit().putString("departmentid", departmentid).commit();
                            WeaverApplication.mPref.edit().putString("lastname", lastname).commit();
                            WeaverApplication.config.contacts.saicLoginId = loginid;//换回saic_login_id
                            WeaverApplication.config.contacts.departmentname = departmentname;
                            WeaverApplication.config.contacts.departmentid = departmentid;
                            WeaverApplication.config.contacts.lastname = lastname;

                            item.id = loginid;
                            item.dept = departmentname;
                            item.deptId = departmentid;
                            item.lastname = lastname;
                            Constants.contactItem = item;
                            ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                            // The fuller profile is stored only when both card number and work
                            // code came back. Otherwise the item keeps only id, department and
                            // name.
                            if (StringUtils.isNotEmpty(cardNo) && StringUtils.isNotEmpty(workcode)) {
                                WeaverApplication.mPref.edit().putString("workcode", workcode).commit();
                                WeaverApplication.mPref.edit().putString("cardNo", cardNo).commit();
                                WeaverApplication.mPref.edit().putString("id", loginid).commit();
                                WeaverApplication.mPref.edit().putString("departmentname", departmentname).commit();
                                WeaverApplication.mPref.edit().putString("departmentid", departmentid).commit();
                                WeaverApplication.mPref.edit().putString("lastname", lastname).commit();
                                WeaverApplication.config.contacts.workcode = workcode;
                                WeaverApplication.config.contacts.cardNo = cardNo;
                                WeaverApplication.config.contacts.saicLoginId = loginid;//换回saic_login_id
                                WeaverApplication.config.contacts.departmentname = departmentname;
                                WeaverApplication.config.contacts.departmentid = departmentid;
                                WeaverApplication.config.contacts.lastname = lastname;

                                item.id = loginid;
                                item.cardNo = cardNo;
                                item.workcode = workcode;
                                item.dept = departmentname;
                                item.deptId = departmentid;
                                item.lastname = lastname;

                                // 用工号标识监控与统计的用户
                                if (StringUtils.isNotEmptyOrStringNull(item.workcode)) {
                                    NBSAppAgent.setUserIdentifier(item.workcode);
                                    GrowingIO.getInstance().setUserId(item.workcode);
                                }

                                Constants.contactItem = item;
                                ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                            }
                            // The header is refreshed whether or not the work-code branch ran. The
                            // workcode shown comes straight from the response.
                            daka_name.setText(lastname);
                            daka_workcode.setText(workcode);
                            daka_deparment.setText(departmentname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (code.equals("400")) {
                        try {
                            JSONObject dataJoin = ActivityUtil.getJSONFromJson(json, "data");// 得到里面data键的 Json 格式
                            ContactItem item = new ContactItem();
                            String loginid = ActivityUtil.getDataFromJson(dataJoin, "loginid");
                            String workcode = ActivityUtil.getDataFromJson(dataJoin, "workcode");
                            String departmentname = ActivityUtil.getDataFromJson(dataJoin, "departmentname");
                            String departmentid = ActivityUtil.getDataFromJson(dataJoin, "departmentid");
                            String cardNo = ActivityUtil.getDataFromJson(dataJoin, "cardNo");
                            String lastname = ActivityUtil.getDataFromJson(dataJoin, "lastname");
                            WeaverApplication.mPref.edit().putString("id", loginid).commit();
                            WeaverApplication.mPref.edit().putString("departmentname", departmentname).commit();
                            WeaverApplication.mPref.edit().putString("departmentid", departmentid).commit();
                            WeaverApplication.mPref.edit().putString("lastname", lastname).commit();
                            WeaverApplication.config.contacts.saicLoginId = loginid;
                            WeaverApplication.config.contacts.departmentname = departmentname;
                            WeaverApplication.config.contacts.departmentid = departmentid;
                            WeaverApplication.config.contacts.lastname = lastname;


                            item.id = loginid;
                            item.dept = departmentname;
                            item.deptId = departmentid;
                            item.lastname = lastname;

                            Constants.contactItem = item;
                            ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                            daka_name.setText(lastname);
                            daka_workcode.setText(workcode);
                            daka_deparment.setText(departmentname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("DakaDebug", "打卡页面获取用户基础信息 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    //<editor-fold desc="NBSProfile 性能监控">
    @Override
    protected void onRestart() {
        // These lifecycle overrides only bracket the super call with performance-monitoring hooks.
        // They add no screen behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop notify the monitoring state tracker so it can tell whether the app is in
        // the foreground.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    //</editor-fold>
}
